package com.appsflyer;

/** Stand-in for AppsFlyer's mediation network names. */
public enum MediationNetwork {
  APPLOVIN_MAX
}
