/*
 * Exercises the purchase helpers under Robolectric: the cache of unverified order IDs, the cached
 * purchase-flow ID, RSA signature checks with a freshly generated key pair, the POST to a verify
 * server and its failure path, and the AppsFlyer purchase events built from ProductDetails and
 * SkuDetails.
 */
package com.fenvabex.googlemax.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenvabex.utils.SPUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import verify.VerifyServer;

import static com.fenvabex.ads.googlemax.LBMaxRewardedVideoTest.logs;

@RunWith(RobolectricTestRunner.class)
public class ValidatorPurchaseTest {
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\"}";
    private final ArrayList<String> none = new ArrayList<>();
    private final ArrayList<String> gems = new ArrayList<>(List.of("gems"));

    @Before
    public void setUp() {
        // SPUtils needs a Context before any preference file is opened.
        SPUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unverifiedOrderIsCachedCheckedAndRemoved() throws Exception {
        ValidatorPurchase.cacheUnValidatePurchaseID("GPA.1");
        Purchase p = new Purchase(PURCHASE, "");
        ArrayList<Purchase> found = new ArrayList<>();
        // With GPA.1 cached the purchase counts as unverified, and found holds one entry after
        // both true calls.
        assertTrue(ValidatorPurchase.getUnValidatorPurchase(p, none, gems, found));
        assertTrue(ValidatorPurchase.getUnValidatorPurchase(p, none, none, found));
        assertEquals(1, found.size());
        ValidatorPurchase.removeUnValidatePurchaseID("GPA.1");
        // Once the ID is removed the same purchase is no longer reported, even with its product in
        // the first list.
        assertFalse(ValidatorPurchase.getUnValidatorPurchase(p, gems, none, found));
    }

    @Test
    public void purchaseFlowIdIsCached() {
        ValidatorPurchase.cachePurchaseID("flow-1");
        assertEquals("flow-1", ValidatorPurchase.getPurchaseID());
    }

    @Test
    public void signatureIsChecked() throws Exception {
        // A fresh key pair signs "data" with SHA1withRSA; the public half goes in as Base64 of its
        // X.509 encoding.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(pair.getPrivate());
        s.update("data".getBytes());
        final String sig = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        assertTrue(ValidatorPurchase.verifyValidSignature(key, "data", sig));
        // A changed payload fails; so does another Base64 key string, while the text
        // CONSTRUCT_YOUR_KEY throws instead.
        assertFalse(ValidatorPurchase.verifyValidSignature(key, "other", sig));
        assertFalse(ValidatorPurchase.verifyValidSignature("bm90IGEga2V5", "data", sig));
        assertThrows(RuntimeException.class, () -> ValidatorPurchase.verifyValidSignature("CONSTRUCT_YOUR_KEY", "data", sig));
    }

    /**
     * Points verify.url at the given URL, runs fenvabexGoogleServices and turns either callback
     * into a string; if neither fires within ten seconds, get throws and the test fails.
     */
    private static String verify(String url) throws Exception {
        System.setProperty("verify.url", url);
        final CompletableFuture<String> answer = new CompletableFuture<>();
        ValidatorPurchase.fenvabexGoogleServices("com.game", "gems", "tok", "USD", 0.99f, new BillingUtils.ValidatorCallback() {
            @Override
            public void onFailure(Throwable e) {
                answer.complete("failure");
            }

            @Override
            public void onSuccess(String json) {
                answer.complete(json);
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void serverAnswerOrErrorReachesCallback() throws Exception {
        // The local server echoes productId and purchaseToken with paid false.
        assertEquals("{\"productId\":\"gems\",\"purchaseToken\":\"tok\",\"paid\":false}", verify(VerifyServer.start()));
        // Nothing listens on port 1, so the connection fails and onFailure fires.
        assertEquals("failure", verify("http://127.0.0.1:1/google/purchases/verify"));
    }

    @Test
    public void appsFlyerPurchaseEvents() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Purchase p = new Purchase(PURCHASE, "sig");
        // 990000 micros is 0.99 EUR, the price the keyed call must log.
        ProductDetails pd = new ProductDetails("{\"productId\":\"gems\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"EUR\"}}");
        // An empty key logs a plain af_pay_purchase event with the given revenue 0.5; a non-empty
        // key calls validateAndLogInAppPurchase with the price from the details instead.
        ValidatorPurchase.afPurchaseEvent(act, "", pd, p, "0.5");
        assertTrue(logs().contains("logEvent af_pay_purchase"));
        assertTrue(logs().contains("af_revenue=0.5"));
        ValidatorPurchase.afPurchaseEvent(act, "key", pd, p, "");
        assertTrue(logs().contains("validateAndLogInAppPurchase 0.99 EUR"));
        // The SkuDetails path: 1990000 micros gives 1.99.
        SkuDetails sd = new SkuDetails("{\"productId\":\"gems\",\"type\":\"inapp\",\"price_amount_micros\":1990000,\"price_currency_code\":\"EUR\"}");
        ValidatorPurchase.afPurchaseEvent(act, "key", sd, p, "");
        assertTrue(logs().contains("validateAndLogInAppPurchase 1.99 EUR"));
        String before = logs();
        // Null details log nothing: the whole log is unchanged.
        ValidatorPurchase.afPurchaseEvent(act, "key", (SkuDetails) null, p, "");
        assertEquals(before, logs());
    }
}
