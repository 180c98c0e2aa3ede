/*
 * Checks the rewarded-video wrapper against the MAX stub, which loads and plays synchronously, by
 * reading the Robolectric log in which the WJUtils, AppsFlyer, Firebase and Mintegral stubs record
 * each call. Covers loading at construction, an empty ID, the show sequence, click and display
 * failure, the delayed retry and its cap, and revenue reporting.
 */
package com.fenvabex.ads.googlemax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.fenvabex.ads.AbstractRetryableAd;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LBMaxRewardedVideoTest {
  private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
  /**
   * 1.5E-8 checks the plain decimal form: the C++ message must carry 0.000000015.
   */
  private final MaxAd ad = new MaxAd("Mintegral", 1.5E-8);
  private final MaxError err = new MaxError(204, "No Fill");

  /**
   * Joins every message captured so far in the test; ValidatorPurchaseTest reuses it.
   */
  public static String logs() {
    StringBuilder sb = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      sb.append(item.msg).append('\n');
    }
    return sb.toString();
  }

  @Test
  public void createLoadsAdOrLogsEmptyId() {
    assertTrue(new LBMaxRewardedVideo(act, "unit").isRewardedAdReady());
    assertTrue(logs().contains("sendMessageToCpp 184 0 AppLovin"));
    // An empty ID is only logged, so nothing loads: showing then reports not ready and message 54
    // never goes out.
    LBMaxRewardedVideo none = new LBMaxRewardedVideo(act, "");
    assertTrue(logs().contains("Check Max_Video ID"));
    none.showRewardedAd();
    assertTrue(logs().contains("Rewarded Video Not Ready."));
    assertFalse(logs().contains("sendMessageToCpp 54"));
  }

  @Test
  public void showPlaysCallbacksAndReloads() {
    LBMaxRewardedVideo v = new LBMaxRewardedVideo(act, "unit");
    v.setPlacementId("level_end");
    ShadowLog.clear();
    // The stub runs the displayed, revenue, reward and hidden callbacks before returning, so every
    // line below, including a new load's 184, is already logged.
    v.showRewardedAd();
    String l = logs();
    for (String s : new String[]{"placement id is :level_end", "54 0 AppLovin", "logEvent RewardedShow", "53 1", "55 0", "184 0"}) {
      assertTrue(s, l.contains(s));
    }
    assertTrue(v.isRewardedAdReady());
    v.onAdClicked(ad);
    assertTrue(logs().contains("sendMessageToCpp 122 0 3|Mintegral"));
    assertTrue(logs().contains("logEvent RewardedClick"));
    v.destroyRewardedAd();
    assertFalse(v.isRewardedAdReady());
    // After destroy the ad is not ready; a display failure starts a load, which the stub fills at
    // once.
    v.onAdDisplayFailed(ad, err);
    assertTrue(v.isRewardedAdReady());
  }

  @Test
  public void loadFailureRetriesAfterDelay() {
    LBMaxRewardedVideo v = new LBMaxRewardedVideo(act, "unit");
    v.destroyRewardedAd();
    v.onAdLoadFailed("unit", err);
    assertTrue(logs().contains("sendMessageToCpp 185 0 204"));
    // At 9999 of the 10000 ms nothing has run; the last millisecond fires the posted reload.
    ShadowLooper.idleMainLooper(AbstractRetryableAd.RETRY_DELAY_MS - 1, TimeUnit.MILLISECONDS);
    assertFalse(v.isRewardedAdReady());
    ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
    assertTrue(logs().contains("video reload.."));
    assertTrue(v.isRewardedAdReady());
  }

  @Test
  public void retryStopsAtMaxThenCacheCheckReloads() {
    final int[] runs = {0};
    // Each run fails again and schedules the next, so idling an hour runs exactly MAX_RETRY_TIME
    // attempts, ten seconds apart.
    LBMaxRewardedVideo v = new LBMaxRewardedVideo(act, "unit") {
      @Override
      protected void onExecute() {
        runs[0]++;
        onAdLoadFailed("unit", err);
      }
    };
    v.destroyRewardedAd();
    v.onAdLoadFailed("unit", err);
    // While a retry is pending, doCacheCheck leaves the ad unloaded; once the retries are used up,
    // it loads it.
    v.doCacheCheck();
    assertFalse(v.isRewardedAdReady());
    ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
    assertEquals(AbstractRetryableAd.MAX_RETRY_TIME, runs[0]);
    v.doCacheCheck();
    assertTrue(v.isRewardedAdReady());
  }

  @Test
  public void revenueIsReported() {
    new LBMaxRewardedVideo(act, "unit").onAdRevenuePaid(ad);
    String l = logs();
    // The C++ JSON carries the plain string, while the AppsFlyer record keeps Java's 1.5E-8 text
    // of the double.
    assertTrue(l.contains("sendMessageToCpp 188 0 {\"adFormat\":3,\"adRevenue\":\"0.000000015\",\"adCurrency\":\"USD\",\"adNetwork\":\"Mintegral\"}"));
    assertTrue(l.contains("track AppsFlyer"));
    assertTrue(l.contains("logAdRevenue Mintegral/APPLOVIN_MAX 1.5E-8 USD {ad_type=REWARDED}"));
    assertTrue(l.contains("logEvent ad_impression"));
  }
}
