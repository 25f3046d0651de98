// Stand-in for Google Mobile Ads: the status handed over when initialization completes (empty here).
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public class InitializationStatus {
}
