/*
 * Static helpers around Google Play purchases. They keep a persisted set of order IDs whose server
 * validation did not finish, plus a single cached purchase-flow ID. They also check signatures
 * locally through Security, post purchase details to a validation server, and log purchases to
 * AppsFlyer. The unfinished set lives in the "validate" SPUtils store under
 * "pay_validate_un_finish" as JSON strings holding one "id" field. cacheUnValidatePurchaseID adds
 * to that set, getUnValidatorPurchase looks a purchase up in it, and removeUnValidatePurchaseID
 * drops entries from it. Server validation results reach the caller only through the
 * BillingUtils.ValidatorCallback passed in.
 */
package com.fenvabex.googlemax.bill;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.fenvabex.googlemax.Security;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatorPurchase {
    private static final String LOG_TAG = "WJUtils##STUDIO_GP_IAB";

    /****
     * Check whether the purchase was left over unverified from an earlier failed validation POST
     ****/
    public static boolean getUnValidatorPurchase(Purchase purchase, ArrayList<String> skuList, ArrayList<String> productList, ArrayList<Purchase> _purchases) {
        try {
            Set<String> set = SPUtils.getInstance("validate").getStringSet("pay_validate_un_finish", new HashSet<String>());
            for (String item : set) {
                Log.d(LOG_TAG, "will be check validate info (" + item + ")");
                JSONObject object = new JSONObject(item);
                if (purchase.getOrderId().equals(object.getString("id"))) {
                    //已缓存的未验证订单：商品在列表中则加入_purchases，并直接返回成功
                    if (productList.contains(purchase.getProducts().get(0))) {
                        _purchases.add(purchase);
                    } else if (skuList.contains(purchase.getProducts().get(0))) {
                        _purchases.add(purchase);
                    }
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds the set without the matching entries and writes the result back, so every entry
     * with that id is removed. A null or empty id removes nothing, but the set is still rewritten.
     * A malformed entry throws before the write, which leaves the stored set unchanged.
     */
    public static void removeUnValidatePurchaseID(String id) {
        try {
            Set<String> set = SPUtils.getInstance("validate").getStringSet("pay_validate_un_finish", new HashSet<String>());
            Set<String> _temp = new HashSet<>();
            for (String item : set) {
                JSONObject object = new JSONObject(item);
                String _id = object.getString("id");
                if (!TextUtils.isEmpty(id) && id.equals(_id)) {
                    Log.d(LOG_TAG, "remove un Validate ID success. (" + _id + ")");
                } else {
                    _temp.add(item);
                }
            }
            SPUtils.getInstance("validate").put("pay_validate_un_finish", _temp);
            Log.d(LOG_TAG, "current un Validate size is (" + _temp.size() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The new entry and the existing ones go into a fresh set that replaces the stored one.
     * Caching the same id twice yields the same one-field JSON string, so the set keeps a single
     * entry for it.
     */
    public static void cacheUnValidatePurchaseID(String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            Set<String> set = SPUtils.getInstance("validate").getStringSet("pay_validate_un_finish", new HashSet<String>());
            Set<String> _temp = new HashSet<>();
            _temp.add(object.toString());
            _temp.addAll(set);
            SPUtils.getInstance("validate").put("pay_validate_un_finish", _temp);
            Log.d(LOG_TAG, "cache Un Validate ID success.(" + object.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Cache the purchase flow ID
     * */
    public static void cachePurchaseID(String id) {
        // Only one ID is kept; each call overwrites the previous one.
        SPUtils.getInstance("purchaseFlow").put("skuId", id);
    }

    /*
     * Get the cached purchase flow ID
     * */
    public static String getPurchaseID() {
        return SPUtils.getInstance("purchaseFlow").getString("skuId");
    }

    /**
     * A key that still contains the placeholder text throws instead of returning false, so the
     * build fails at the first verification. An IOException from Security.verifyPurchase is logged
     * and counted as invalid.
     */
    public static boolean verifyValidSignature(String base64PublicKey, String signedData, String signature) {
        // Make sure the placeholder public key has been replaced
        if (base64PublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        try {
            return Security.verifyPurchase(base64PublicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Posts the package, product, purchase token and original price to the validation endpoint;
     * the verify.url system property overrides the default URL. The callback receives either the
     * failure or the raw response string, with no parsing here.
     */
    public static void fenvabexGoogleServices(String packageName, String productId, String token, String currency, float amount, final BillingUtils.ValidatorCallback validatorCallback) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("packageName", packageName);
            object.put("productId", productId);
            object.put("purchaseToken", token);
            object.put("storageFlag", 1);
            object.put("originalCurrency", currency);
            object.put("originalAmount", amount);
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Google Validate exception:" + e.getMessage());
        }

        HttpRequest request = new HttpRequest
                .ClientBuilder()
                .addBodyParams(object.toString())
                .build();

        HttpUtils.getInstance().post("", System.getProperty("verify.url", "https://iap-verify.example/google/purchases/verify"), request, new StringCallback() {
            @Override
            public void onFailure(Throwable e) {
                Log.d(LOG_TAG, "Google Validate failure:" + e.getMessage());
                validatorCallback.onFailure(e);
            }

            @Override
            public void onSuccess(String json) {
                Log.d(LOG_TAG, "Google Validate success:" + json);
                validatorCallback.onSuccess(json);
            }
        });
    }

    public static void afPurchaseEvent(Activity activity, String base64Key, ProductDetails productDetails, Purchase purchase, String bigDataId) {
        if (productDetails == null)
            return;
        // Without a key the purchase goes out as a plain event through sendAfEvent. With a key,
        // AppsFlyer receives the purchase signature and original JSON so it can validate the
        // purchase before logging it.
        if (TextUtils.isEmpty(base64Key)) {
            // Prices come from micros divided by 1,000,000 as a float; for example, 1990000 micros
            // gives "1.99". This overload reads only the one-time offer details.
            sendAfEvent(activity, productDetails.getProductId(), productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f), productDetails.getProductType(), bigDataId);
        } else {
            Log.d(LOG_TAG, "sku Details---sku:" + productDetails.getProductId() + ";type:" + productDetails.getProductType() + ";price:" +
                    productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f + ";priceCode:" + productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            Map<String, String> additionalParameters = new HashMap<>();
            additionalParameters.put(AFInAppEventParameterName.CONTENT_ID, productDetails.getProductId());
            additionalParameters.put(AFInAppEventParameterName.CURRENCY, productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            additionalParameters.put(AFInAppEventParameterName.CONTENT_TYPE, productDetails.getProductType());
            additionalParameters.put(AFInAppEventParameterName.REVENUE, String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f));
            additionalParameters.put("af_validated", String.valueOf(true));
            AppsFlyerLib.getInstance().validateAndLogInAppPurchase(activity.getApplicationContext(), base64Key, purchase.getSignature(), purchase.getOriginalJson(), String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f), productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), additionalParameters);
        }
    }

    /**
     * The revenue field carries bigDataId, and the currency is always USD.
     */
    private static void sendAfEvent(Activity activity, String sku, String priceCode, String price, String type, String bigDataId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
        eventValues.put(AFInAppEventParameterName.REVENUE, bigDataId);
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, sku);
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, type);
        AppsFlyerLib.getInstance().logEvent(activity, "af_pay_purchase", eventValues);
    }

    /**
     * Same flow as the ProductDetails overload, reading the price, currency and type from the
     * older SkuDetails type instead.
     */
    public static void afPurchaseEvent(Activity activity, String base64Key, SkuDetails skuDetails, Purchase purchase, String bigDataId) {
        if (skuDetails == null)
            return;
        if (TextUtils.isEmpty(base64Key)) {
            sendAfEvent(activity, skuDetails.getSku(), skuDetails.getPriceCurrencyCode(), String.valueOf(skuDetails.getPriceAmountMicros() / 1000000f), skuDetails.getType(), bigDataId);
        } else {
            Log.d(LOG_TAG, "sku Details---sku:" + skuDetails.getSku() + ";type:" + skuDetails.getType() + ";price:" +
                    skuDetails.getPriceAmountMicros() / 1000000f + ";priceCode:" + skuDetails.getPriceCurrencyCode());
            Map<String, String> additionalParameters = new HashMap<>();
            additionalParameters.put(AFInAppEventParameterName.CONTENT_ID, skuDetails.getSku());
            additionalParameters.put(AFInAppEventParameterName.CURRENCY, skuDetails.getPriceCurrencyCode());
            additionalParameters.put(AFInAppEventParameterName.CONTENT_TYPE, skuDetails.getType());
            additionalParameters.put(AFInAppEventParameterName.REVENUE, String.valueOf(skuDetails.getPriceAmountMicros() / 1000000f));
            additionalParameters.put("af_validated", String.valueOf(true));
            AppsFlyerLib.getInstance().validateAndLogInAppPurchase(activity.getApplicationContext(), base64Key, purchase.getSignature(), purchase.getOriginalJson(), String.valueOf(skuDetails.getPriceAmountMicros() / 1000000f), skuDetails.getPriceCurrencyCode(), additionalParameters);
        }
    }

}
