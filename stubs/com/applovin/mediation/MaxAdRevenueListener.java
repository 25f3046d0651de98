// Stand-in for AppLovin MAX: listener told about the revenue of a shown ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
