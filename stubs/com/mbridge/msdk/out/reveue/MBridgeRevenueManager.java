package com.mbridge.msdk.out.reveue;

import android.content.Context;
import android.util.Log;

/** Stand-in for Mintegral's revenue tracking: logs each record. */
public class MBridgeRevenueManager {
  public static void track(Context context, MBridgeRevenueParamsEntityForMax entity) {
    Log.d("Mintegral", "track " + entity);
  }
}
