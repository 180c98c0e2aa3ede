/*
 * Base for ads that reload after a failure: startRetry posts onExecute to the main looper, and
 * cancelRetry drops the pending run and resets the count.
 */
package com.fenvabex.ads;

import android.os.Handler;
import android.os.Looper;

// 加载失败后延时重试，最多 MAX_RETRY_TIME 次
public abstract class AbstractRetryableAd {
  public static final int MAX_RETRY_TIME = 5;
  public static final long RETRY_DELAY_MS = 10000;
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private boolean mRunning;
  private int mRetryTime;
  private final Runnable mTask = new Runnable() {
    @Override
    public void run() {
      // Cleared first so that a failure reported inside onExecute can schedule the next attempt.
      mRunning = false;
      onExecute();
    }
  };

  protected void startRetry() {
    if (mRunning || isReachMaxRetryTime()) {
      return;
    }
    // Counted when posted, so the fifth post reaches MAX_RETRY_TIME and every later call is
    // refused until cancelRetry.
    mRetryTime++;
    mRunning = true;
    mHandler.postDelayed(mTask, RETRY_DELAY_MS);
  }

  protected void cancelRetry() {
    mHandler.removeCallbacks(mTask);
    mRunning = false;
    mRetryTime = 0;
  }

  protected boolean isRetryTaskRunning() {
    return mRunning;
  }

  protected boolean isReachMaxRetryTime() {
    return mRetryTime >= MAX_RETRY_TIME;
  }

  protected abstract void onExecute();

  public abstract void doCacheCheck();
}
