/*
 * Wraps one AppLovin MAX rewarded ad unit for a game whose native side receives numbered messages
 * through WJUtils.sendMessageToCpp. The constructor creates the ad, attaches the listeners and
 * starts the first load. MAX then drives the callbacks, which forward load, display, reward, click
 * and revenue events to native code and to analytics. Reloading is continuous: a closed ad or a
 * failed display reloads at once, a failed load hands off to the retry logic inherited from
 * AbstractRetryableAd, and a successful load cancels that retry. The native side checks
 * isRewardedAdReady and calls showRewardedAd, optionally after setPlacementId.
 */
package com.fenvabex.ads.googlemax;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.appsflyer.AppsFlyerAdNetworkEventType;
import com.appsflyer.AppsFlyerLib;
import com.fenvabex.LBMaxUtil;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.LogUtils;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForMax;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

public class LBMaxRewardedVideo extends AbstractRetryableAd implements MaxRewardedAdListener, IGameRewardedAd, MaxAdRevenueListener {
  /**
   * Stays null when the constructor rejects the id; the ready, show, destroy and cache-check paths
   * test for that before use.
   */
  private MaxRewardedAd rewardedVideo;
  private Activity mActivity;
  /**
   * Optional placement passed to showAd and attached to the AppsFlyer show and click events; it
   * stays null until setPlacementId is called.
   */
  private String placementId;

  public LBMaxRewardedVideo(final Activity act, final String videoId) {
    mActivity = act;
    if (!Validator.idIsValid(videoId)) {
      LBMaxUtil.maxLogDebug("Check Max_Video ID");
    } else {
      LBMaxUtil.maxLogDebug("Start Caching Video. Video ID :" + videoId);
      rewardedVideo = MaxRewardedAd.getInstance(videoId);
      // Both listeners are attached before loadAd, so the very first load result already reaches
      // onAdLoaded or onAdLoadFailed.
      rewardedVideo.setListener(this);
      rewardedVideo.setRevenueListener(this);
      rewardedVideo.loadAd();
    }
  }

  /**
   * MaxRewardedAdListener - Callback（回调函数-用户奖励）
   * 激励视频广告的激励发放时触发。
   * 激励回调 - 指定奖励物品，数量
   */
  @Override
  public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
    // The reward amount is only logged; native code receives the network name, not the amount.
    LBMaxUtil.maxLogDebug("Rewarded Video Reward User : " + reward.getAmount());
    WJUtils.sendMessageToCpp(53, 1, ad.getNetworkName());
  }

  /**
   * MaxRewardedAdListener - Callback
   * RewardedVideo广告加载成功时触发。
   */
  @Override
  public void onAdLoaded(final MaxAd ad) {
    // A successful load ends any retry cycle that onAdLoadFailed started.
    cancelRetry();
    WJUtils.sendMessageToCpp(184, 0, ad.getNetworkName());
    LBMaxUtil.maxLogDebug("Rewarded Video Loaded.");
  }

  /**
   * MaxRewardedAdListener - Callback（回调函数-展示）
   * Rewarded Video Show Result
   */
  @Override
  public void onAdDisplayed(final MaxAd ad) {
    LBMaxUtil.maxLogDebug("Rewarded Video Displayed");
    LBMaxUtil.maxLogDebug("RewardedShow---AdNetwork:" + ad.getNetworkName());
    // eCPM is per-impression revenue times 1000, sent as a string; for example, revenue 0.25 gives
    // "250.0".
    String ecpmStr = String.valueOf(ad.getRevenue() * 1000);
    LBMaxUtil.maxLogDebug("RewardedShow---RevenuePrecision:" + ad.getRevenuePrecision() + "-----Ecpm:" + ecpmStr);
    WJUtils.sendMessageToCpp(54, 0, ad.getNetworkName());
    Map<String, Object> mAppsFlyerMap = new HashMap<>();
    mAppsFlyerMap.put("Placement", placementId);
    mAppsFlyerMap.put("AdNetwork", ad.getNetworkName());
    mAppsFlyerMap.put("Ecpm", ecpmStr);
    AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "RewardedShow", mAppsFlyerMap);
  }

  /**
   * MaxRewardedAdListener - Callback
   * Rewarded Video Hidden (关闭\黑场)
   */
  @Override
  public void onAdHidden(final MaxAd ad) {
    LBMaxUtil.maxLogDebug("Rewarded Video Hidden");
    WJUtils.sendMessageToCpp(55, 0, ad.getNetworkName());
    // Reloads as soon as the ad closes, so a cached ad is ready for the next show;
    // onAdDisplayFailed sends the same message and reloads the same way.
    rewardedVideo.loadAd();
  }

  /**
   * MaxRewardedAdListener - Callback
   * 激励视频广告被点击时触发
   */
  @Override
  public void onAdClicked(final MaxAd ad) {
    LBMaxUtil.maxLogDebug("Rewarded Video Clicked.");
    LBMaxUtil.maxLogDebug("RewardedClick---AdNetwork:" + ad.getNetworkName());
    String ecpmStr = String.valueOf(ad.getRevenue() * 1000);
    LBMaxUtil.maxLogDebug("RewardedClick---RevenuePrecision:" + ad.getRevenuePrecision() + "-----Ecpm:" + ecpmStr);
    WJUtils.sendMessageToCpp(122, 0, "3|" + ad.getNetworkName());
    Map<String, Object> mAppsFlyerMap = new HashMap<>();
    mAppsFlyerMap.put("Placement", placementId);
    mAppsFlyerMap.put("AdNetwork", ad.getNetworkName());
    mAppsFlyerMap.put("Ecpm", ecpmStr);
    AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "RewardedClick", mAppsFlyerMap);
  }


  /**
   * MaxRewardedAdListener - Callback-加载失败
   * RewardedVideo广告预缓存失败时触发。
   */
  @Override
  public void onAdLoadFailed(final String adUnitId, final MaxError error) {
    LBMaxUtil.maxLogDebug("Rewarded Video Load Failed. Error Code - " + error.getCode() + ", Msg - " + error.getMessage());
    WJUtils.sendMessageToCpp(185, 0, String.valueOf(error.getCode()));
    // Reloading is left to the inherited retry logic; onExecute below is the step that performs
    // the reload.
    startRetry();
  }

  /**
   * MaxRewardedAdListener - Callback
   * RewardedVideo广告展示失败时触发。
   */
  @Override
  public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
    LBMaxUtil.maxLogDebug("Rewarded Video Display Failed. Error Code - " + error.getCode());
    WJUtils.sendMessageToCpp(55, 0, ad.getNetworkName());
    // Re-Cache Ad
    rewardedVideo.loadAd();
  }

  /**
   * 自动重试轮询
   */
  @Override
  public void doCacheCheck() {
    // Loads directly only when no retry task is running or the retry limit has been reached, and
    // only if no ad is ready; cancelling first keeps a pending retry from starting a second load.
    if (!isRetryTaskRunning() || isReachMaxRetryTime()) {
      if (rewardedVideo != null && !rewardedVideo.isReady()) {
        cancelRetry();
        rewardedVideo.loadAd();
      }
    }
  }

  //region ========共有方法========

  /**
   * 视频播放 - 回调 onAdDisplayed
   */
  @Override
  public void showRewardedAd() {
    if (rewardedVideo != null && rewardedVideo.isReady()) {
      LBMaxUtil.maxLogDebug("Show Rewarded Video.");
      // A null or empty placement uses the showAd overload that takes no placement.
      if (TextUtils.isEmpty(placementId)) {
        rewardedVideo.showAd(mActivity);
      } else {
        LBMaxUtil.maxLogDebug("placement id is :" + placementId);
        rewardedVideo.showAd(placementId, mActivity);
      }
    } else {
      LBMaxUtil.maxLogDebug("Rewarded Video Not Ready.");
    }
  }

  /**
   * 视频准备中
   */
  @Override
  public boolean isRewardedAdReady() {
    return (rewardedVideo != null && rewardedVideo.isReady());
  }

  /**
   * 销毁 - 视频播放器
   */
  @Override
  public void destroyRewardedAd() {
    if (rewardedVideo != null) {
      rewardedVideo.destroy();
    }
  }

  @Override
  protected void onExecute() {
    LogUtils.D("video reload..");
    // Reload step run by the inherited retry logic after a failed load.
    rewardedVideo.loadAd();
  }

  public void setPlacementId(String placementId) {
    this.placementId = placementId;
  }

  //endregion


  @Override
  public void onAdRevenuePaid(MaxAd ad) {
    // Reports each paid impression several ways: a JSON message for native code, an MBridge
    // revenue record keyed by the AppsFlyer user ID, and AppsFlyer and Firebase revenue events
    // through LBMaxUtil.
    JSONObject adRevenue = new JSONObject();
    LogUtils.D("adRevenue is: " + ad.getRevenue());
    try {
      adRevenue.put("adFormat", 3);
      adRevenue.put("adRevenue", LBMaxUtil.getRevenueString(ad.getRevenue()));
      adRevenue.put("adCurrency", "USD");
      adRevenue.put("adNetwork", ad.getNetworkName());
      LBMaxUtil.maxLogDebug("Rewarded Revenue:" + adRevenue);
      WJUtils.sendMessageToCpp(188, 0, adRevenue.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    MBridgeRevenueParamsEntityForMax mMaxRevenue = new
        MBridgeRevenueParamsEntityForMax("AppsFlyer", AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity));
    mMaxRevenue.setMaxAdInfo(" " + ad.toString(), " " + ad.getWaterfall().toString());
    LBMaxUtil.maxLogDebug(" " + ad.toString());
    LBMaxUtil.maxLogDebug("ad.getWaterfall().toString():" + ad.getWaterfall().toString());
    mMaxRevenue.setDspInfo("dspname", "dspinfo");
    mMaxRevenue.setMaxRevenueInfo(ad.getRevenuePrecision(), ad.getRevenue());
    MBridgeRevenueManager.track(mActivity, mMaxRevenue);
    LBMaxUtil.maxLogDebug("LBMaxUtil.toString(ad):" + LBMaxUtil.toMediatedAdString(ad));
    LogUtils.D("MUnityDataReceiver send event success");
    LBMaxUtil.afLogAdRevenue(ad, AppsFlyerAdNetworkEventType.REWARDED.toString());
    LBMaxUtil.firebaseLogEvent(ad, mActivity.getApplicationContext());
  }
}
