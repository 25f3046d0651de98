/*
 * The two ad networks that an event rule or an adapter call can name.
 */
package com.ZalvaLix.adtracking;

public enum AdNetworkType {
    APPLOVIN,
    IRONSOURCE
}
