package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play Billing's ProductDetails, read from its JSON. */
public class ProductDetails {
  private final JSONObject json;

  public ProductDetails(String json) throws JSONException {
    this.json = new JSONObject(json);
  }

  public String getProductId() {
    return json.optString("productId");
  }

  public String getProductType() {
    return json.optString("type");
  }

  /**
   * Never null in this stub, unlike Play Billing, which gives null for products without a one-time
   * offer.
   */
  public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
    return new OneTimePurchaseOfferDetails(json.optJSONObject("oneTimePurchaseOfferDetails"));
  }

  public static class OneTimePurchaseOfferDetails {
    private final JSONObject json;

    OneTimePurchaseOfferDetails(JSONObject json) {
      this.json = json;
    }

    public long getPriceAmountMicros() {
      return json.optLong("priceAmountMicros");
    }

    public String getPriceCurrencyCode() {
      return json.optString("priceCurrencyCode");
    }
  }
}
