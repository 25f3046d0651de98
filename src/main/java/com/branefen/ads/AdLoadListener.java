package com.branefen.ads;

/**
 * Handed in by the Unity caller; told the unit id of a loaded ad.
 */
public interface AdLoadListener {
    /**
     * unitId is the unit of the ad that loaded.
     */
    void onAdLoaded(String unitId);
}
