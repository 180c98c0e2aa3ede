package com.appsflyer;

/** Stand-in for AppsFlyer's ad event types. */
public enum AppsFlyerAdNetworkEventType {
  REWARDED
}
