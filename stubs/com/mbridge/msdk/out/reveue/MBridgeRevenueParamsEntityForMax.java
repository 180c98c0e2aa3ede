package com.mbridge.msdk.out.reveue;

/** Stand-in for Mintegral's MAX revenue record: collects what it is given. */
public class MBridgeRevenueParamsEntityForMax {
  private String info;

  public MBridgeRevenueParamsEntityForMax(String attributionPlatform, String attributionUserId) {
    info = attributionPlatform + " " + attributionUserId;
  }

  public void setMaxAdInfo(String ad, String waterfall) {
    info += ad + waterfall;
  }

  public void setDspInfo(String name, String value) {
    info += " " + name + "=" + value;
  }

  public void setMaxRevenueInfo(String precision, double revenue) {
    info += " " + revenue + " " + precision;
  }

  @Override
  public String toString() {
    return info;
  }
}
