/*
 * Runnable that forwards a dismissed interstitial to the slot's AdShowListener as onAdClosed,
 * reading the listener and slot from the FullScreenCallback it wraps.
 */
package com.ZalvaLix.interstitial;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

class DismissedTask implements Runnable {
  public final FullScreenCallback callback;

  public DismissedTask(FullScreenCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.showListener.onAdClosed(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED,
            callback.slot, callback.slot.adUnitId);
  }
}
