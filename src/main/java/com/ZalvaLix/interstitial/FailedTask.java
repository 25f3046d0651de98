/*
 * Runnable posted when an interstitial fails to show; it reports onAdClosed to the slot's listener
 * with the same arguments DismissedTask passes.
 */
package com.ZalvaLix.interstitial;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

class FailedTask implements Runnable {
  public final FullScreenCallback callback;

  public FailedTask(FullScreenCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.showListener.onAdClosed(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED,
            callback.slot, callback.slot.adUnitId);
  }
}
