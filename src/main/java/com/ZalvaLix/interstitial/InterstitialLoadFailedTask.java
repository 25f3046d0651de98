package com.ZalvaLix.interstitial;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.applovin.mediation.MaxError;

/**
 * Forwards a MAX interstitial load error on the main thread.
 */
class InterstitialLoadFailedTask implements Runnable {
    private final InterstitialAdListener listener;
    private final MaxError error;

    InterstitialLoadFailedTask(InterstitialAdListener listener, MaxError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener.loadListener == null) return;
        // The error is passed through unchanged, together with the caller's original unit id.
        listener.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, listener.holder.adUnitId, error);
    }
}
