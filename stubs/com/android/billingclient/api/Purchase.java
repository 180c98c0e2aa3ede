package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play Billing's Purchase, read from its JSON. */
public class Purchase {
  private final String originalJson;
  private final String signature;
  private final JSONObject json;

  public Purchase(String originalJson, String signature) throws JSONException {
    this.originalJson = originalJson;
    this.signature = signature;
    json = new JSONObject(originalJson);
  }

  public String getOrderId() {
    return json.optString("orderId");
  }

  /**
   * Only productId is read here; Play Billing also reads a productIds list.
   */
  public List<String> getProducts() {
    return Collections.singletonList(json.optString("productId"));
  }

  public String getSignature() {
    return signature;
  }

  public String getOriginalJson() {
    return originalJson;
  }
}
