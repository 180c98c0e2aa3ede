package com.appsflyer;

/** Stand-in for AppsFlyer's ad revenue record. */
public class AFAdRevenueData {
  private final String text;

  public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork, String currency, double revenue) {
    text = monetizationNetwork + "/" + mediationNetwork + " " + revenue + " " + currency;
  }

  @Override
  public String toString() {
    return text;
  }
}
