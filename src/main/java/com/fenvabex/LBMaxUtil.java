/*
 * Static helpers for one MAX ad impression: a debug log under tag LBMax, a readable
 * network-revenue-precision line, and the revenue reported to AppsFlyer and Firebase Analytics,
 * both fixed to USD. No state is kept; each call reads only the ad passed in.
 */
package com.fenvabex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LBMaxUtil {
  private static final String TAG = "LBMax";

  public static void maxLogDebug(String msg) {
    Log.d(TAG, msg);
  }

  // 收益转普通小数字符串，不用科学计数法
  public static String getRevenueString(double revenue) {
    // BigDecimal.valueOf goes through Double.toString, so 1.5E-8 turns into 0.000000015 and 0.5
    // stays 0.5.
    return BigDecimal.valueOf(revenue).toPlainString();
  }

  public static String toMediatedAdString(MaxAd ad) {
    return ad.getNetworkName() + " " + getRevenueString(ad.getRevenue()) + " " + ad.getRevenuePrecision();
  }

  public static void afLogAdRevenue(MaxAd ad, String adType) {
    Map<String, Object> params = new HashMap<>();
    params.put("ad_type", adType);
    // AppsFlyer gets the raw double, not the plain string, plus ad_type as an extra parameter,
    // e.g. REWARDED.
    AppsFlyerLib.getInstance().logAdRevenue(new AFAdRevenueData(ad.getNetworkName(), MediationNetwork.APPLOVIN_MAX, "USD", ad.getRevenue()), params);
  }

  public static void firebaseLogEvent(MaxAd ad, Context context) {
    Bundle params = new Bundle();
    params.putString("ad_platform", "appLovin");
    params.putString("ad_source", ad.getNetworkName());
    params.putString("currency", "USD");
    params.putDouble("value", ad.getRevenue());
    FirebaseAnalytics.getInstance(context).logEvent("ad_impression", params);
  }
}
