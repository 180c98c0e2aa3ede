/*
 * Drives the module as the game would, under Robolectric: shows a rewarded video for a placement,
 * moves an order ID in and out of the unverified-purchase cache, stores a purchase-flow ID, and
 * posts a purchase to a local verify server, waiting for the answer.
 */
package com.fenvabex;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.fenvabex.ads.googlemax.LBMaxRewardedVideo;
import com.fenvabex.googlemax.bill.BillingUtils;
import com.fenvabex.googlemax.bill.ValidatorPurchase;
import com.fenvabex.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import verify.VerifyServer;

/** The game's side of the module, as an example: mvn -B test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    // SPUtils needs a Context before any preference file is opened.
    SPUtils.init(act.getApplication());
    LBMaxRewardedVideo video = new LBMaxRewardedVideo(act, "rewarded-unit");
    video.setPlacementId("level_end");
    video.showRewardedAd();

    ValidatorPurchase.cacheUnValidatePurchaseID("GPA.1234");
    Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234\",\"productId\":\"gems_100\"}", "");
    // Order GPA.1234 was cached just above as unverified, so, as in ValidatorPurchaseTest, this is
    // expected to print true.
    System.out.println("unverified: " + ValidatorPurchase.getUnValidatorPurchase(purchase, new ArrayList<String>(), new ArrayList<>(List.of("gems_100")), new ArrayList<Purchase>()));
    ValidatorPurchase.removeUnValidatePurchaseID("GPA.1234");
    ValidatorPurchase.cachePurchaseID("flow-1");
    System.out.println("purchase flow id: " + ValidatorPurchase.getPurchaseID());

    // fenvabexGoogleServices posts to the URL held in the verify.url system property, so the
    // property is set first.
    System.setProperty("verify.url", VerifyServer.start());
    final CountDownLatch done = new CountDownLatch(1);
    ValidatorPurchase.fenvabexGoogleServices(act.getPackageName(), "gems_100", "token-1", "USD", 0.99f, new BillingUtils.ValidatorCallback() {
      @Override
      public void onFailure(Throwable e) {
        done.countDown();
      }

      @Override
      public void onSuccess(String json) {
        System.out.println("verify answer: " + json);
        done.countDown();
      }
    });
    // Callbacks arrive on a worker thread, so the latch keeps the run alive until one of them
    // fires or ten seconds pass.
    done.await(10, TimeUnit.SECONDS);
  }
}
