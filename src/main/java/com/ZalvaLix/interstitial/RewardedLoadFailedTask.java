package com.ZalvaLix.interstitial;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.applovin.mediation.MaxError;

/**
 * Forwards a MAX load error to the load listener on the main thread.
 */
class RewardedLoadFailedTask implements Runnable {
    private final RewardedAdListener listener;
    private final MaxError error;

    RewardedLoadFailedTask(RewardedAdListener listener, MaxError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener.loadListener == null) return;
        // The raw MaxError is passed on unchanged, together with the caller's unit id.
        listener.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, listener.holder.adUnitId, error);
    }
}
