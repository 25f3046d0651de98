/*
 * Defines what an ad adapter must provide. load returns an opaque ad handle, which the caller
 * later passes to isReady, show and destroy. Outcomes are reported through the load and show
 * listeners, and the format and mode types come from the ads package rather than the tracking
 * enums.
 */
package com.ZalvaLix.interstitial;

import android.content.Context;

import com.ZalvaLix.adtracking.AdNetworkType;
import com.app.ads.listener.AdLoadListener;
import com.app.ads.listener.AdShowListener;
import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

public interface AdAdapter {

    /**
     * What the app's mediation code calls on each ad adapter.
     */
    interface AdAdapterListener {
        AdFormat getAdFormat();

        Object load(Context context, AdLoadMode mode, AdNetworkType networkType, String unitId, AdLoadListener listener);

        void show(Object context, Object ad, AdNetworkType networkType, AdShowListener listener);

        boolean isReady(Object ad);

        void destroy(Object ad);
    }
}
