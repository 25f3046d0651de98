package com.app.ads.listener;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

/**
 * Show events of the ad adapters, handed in by the app's mediation code.
 */
public interface AdShowListener {
    /**
     * The show callback takes an int value where the others take a unit id.
     */
    void onAdShown(AdFormat format, AdLoadMode mode, Object ad, int value);

    void onAdClosed(AdFormat format, AdLoadMode mode, Object ad, String unitId);
}
