/*
 * Runnable that tells the slot's AdShowListener an interstitial went on screen, passing the slot
 * and 0 where the other tasks pass the ad unit id.
 */
package com.ZalvaLix.interstitial;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;

class ShowedTask implements Runnable {
  public final FullScreenCallback callback;

  public ShowedTask(FullScreenCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.showListener.onAdShown(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED,
            callback.slot, 0);
  }
}
