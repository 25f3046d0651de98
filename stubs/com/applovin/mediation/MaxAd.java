// Stand-in for AppLovin MAX: a loaded ad as seen by the listeners.
package com.applovin.mediation;

public interface MaxAd {

    String getAdUnitId();

    String getNetworkName();

    /** Revenue in USD. */
    double getRevenue();

    String getRevenuePrecision();

    MaxAdFormat getFormat();
}
