/*
 * Format values passed through the adapter interface and its listeners.
 */
package com.branefen.ads;

public enum AdFormat {
    INTERSTITIAL,
    IRONSOURCE
}
