/*
 * The ad formats that an event rule keys on, by constant name.
 */
package com.ZalvaLix.adtracking;

public enum AdFormat {
    BANNER,
    REWARDED,
    INTERSTITIAL,
    APP_OPEN,
    NATIVE,
    MREC,
    OFFERWALL
}
