package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** Stand-in for AppLovin MAX's rewarded ad: no network; a load fills at once, a show plays a whole watched video. */
public class MaxRewardedAd {
  private final MaxAd ad = new MaxAd("AppLovin", 0.000025);
  private MaxRewardedAdListener listener;
  private MaxAdRevenueListener revenueListener;
  private boolean ready;

  /**
   * Builds a new ad on every call, unlike MAX, which keeps one instance per ad unit ID.
   */
  public static MaxRewardedAd getInstance(String adUnitId) {
    return new MaxRewardedAd();
  }

  public void setListener(MaxRewardedAdListener listener) {
    this.listener = listener;
  }

  public void setRevenueListener(MaxAdRevenueListener listener) {
    revenueListener = listener;
  }

  public void loadAd() {
    ready = true;
    listener.onAdLoaded(ad);
  }

  public boolean isReady() {
    return ready;
  }

  public void showAd(Activity activity) {
    showAd(null, activity);
  }

  /**
   * The placement is ignored here.
   */
  public void showAd(String placement, Activity activity) {
    ready = false;
    listener.onAdDisplayed(ad);
    revenueListener.onAdRevenuePaid(ad);
    listener.onUserRewarded(ad, new MaxReward(1));
    listener.onAdHidden(ad);
  }

  public void destroy() {
    ready = false;
  }
}
