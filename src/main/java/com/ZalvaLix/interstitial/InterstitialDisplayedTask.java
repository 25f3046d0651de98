package com.ZalvaLix.interstitial;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

/**
 * Posted on display; it reports the shown event with the value 0.
 */
class InterstitialDisplayedTask implements Runnable {
    private final InterstitialAdListener listener;

    InterstitialDisplayedTask(InterstitialAdListener outer) {
        this.listener = outer;
    }

    @Override
    public void run() {
        // Nothing is reported unless show() has attached a callback.
        if (listener.holder.callback == null) {
            return;
        }
        listener.holder.callback.onAdShown(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, 0);
    }
}
