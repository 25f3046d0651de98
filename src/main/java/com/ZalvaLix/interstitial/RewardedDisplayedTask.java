package com.ZalvaLix.interstitial;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

/**
 * Posted to the main thread; it reports the shown event with the value 0.
 */
class RewardedDisplayedTask implements Runnable {
    private final RewardedAdListener listener;

    RewardedDisplayedTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Nothing is reported unless show() has set the callback.
        if (listener.holder.callback == null) {
            return;
        }
        listener.holder.callback.onAdShown(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, 0);
    }
}
