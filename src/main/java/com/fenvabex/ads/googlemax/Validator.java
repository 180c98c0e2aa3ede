/*
 * An ad unit ID counts as valid when it is neither null nor empty.
 */
package com.fenvabex.ads.googlemax;

import android.text.TextUtils;

public class Validator {
  public static boolean idIsValid(String id) {
    return !TextUtils.isEmpty(id);
  }
}
