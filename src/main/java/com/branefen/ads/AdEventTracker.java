package com.branefen.ads;

/**
 * Handed in by the Unity caller; told how long an ad was on screen.
 */
public interface AdEventTracker {
    /**
     * shownMillis is how long the ad was on screen, in milliseconds.
     */
    void onAdClosed(String unitId, long shownMillis);
}
