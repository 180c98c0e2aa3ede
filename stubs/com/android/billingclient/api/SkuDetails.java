package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play Billing's SkuDetails, read from its JSON. */
public class SkuDetails {
  private final JSONObject json;

  /**
   * Unlike Play Billing, a missing productId is not rejected here.
   */
  public SkuDetails(String json) throws JSONException {
    this.json = new JSONObject(json);
  }

  public String getSku() {
    return json.optString("productId");
  }

  public String getType() {
    return json.optString("type");
  }

  public long getPriceAmountMicros() {
    return json.optLong("price_amount_micros");
  }

  public String getPriceCurrencyCode() {
    return json.optString("price_currency_code");
  }
}
