package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/** Stand-in for the AppsFlyer SDK: sends nothing, logs each call. */
public class AppsFlyerLib {
  private static final String TAG = "AppsFlyer";
  private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
  private final String uid = UUID.randomUUID().toString();

  public static AppsFlyerLib getInstance() {
    return INSTANCE;
  }

  /**
   * Random per process in this stub; the AppsFlyer SDK keeps one ID per app install.
   */
  public String getAppsFlyerUID(Context context) {
    return uid;
  }

  public void logEvent(Context context, String eventName, Map<String, Object> values) {
    Log.d(TAG, "logEvent " + eventName + " " + values);
  }

  public void logAdRevenue(AFAdRevenueData data, Map<String, Object> params) {
    Log.d(TAG, "logAdRevenue " + data + " " + params);
  }

  public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                          String price, String currency, Map<String, String> params) {
    Log.d(TAG, "validateAndLogInAppPurchase " + price + " " + currency + " " + params);
  }
}
