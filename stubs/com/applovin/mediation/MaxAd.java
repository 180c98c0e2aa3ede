package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAd: a plain ad record. */
public class MaxAd {
  private final String networkName;
  private final double revenue;

  public MaxAd(String networkName, double revenue) {
    this.networkName = networkName;
    this.revenue = revenue;
  }

  public String getNetworkName() {
    return networkName;
  }

  public double getRevenue() {
    return revenue;
  }

  /**
   * Always "estimated" in this stub; MAX reports the precision per ad.
   */
  public String getRevenuePrecision() {
    return "estimated";
  }

  public String getWaterfall() {
    return "waterfall[" + networkName + "]";
  }
}
