package com.app.ads.listener;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

/**
 * Load events of the ad adapters, handed in by the app's mediation code.
 */
public interface AdLoadListener {
    /**
     * format and mode here are the com.branefen.ads types, not the adtracking ones.
     */
    void onLoadStarted(AdFormat format, AdLoadMode mode, Object ad, String unitId);

    void onLoaded(AdFormat format, AdLoadMode mode, Object ad, String unitId);

    /**
     * Overload that also names the network that filled the ad.
     */
    void onLoaded(AdFormat format, AdLoadMode mode, Object ad, String unitId, String networkName);

    /**
     * The error is the int code, the reason string or the SDK's error object that the adapter has.
     */
    void onLoadFailed(AdFormat format, AdLoadMode mode, Object ad, String unitId, Object error);
}
