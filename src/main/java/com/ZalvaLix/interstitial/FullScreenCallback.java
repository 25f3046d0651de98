/*
 * Receives Google Mobile Ads full-screen events for one shown AdSlot and relays them to an
 * AdShowListener. Shown, dismissed and failed-to-show events are each wrapped in a task that holds
 * this callback, and that task is posted to the WindowUtils main handler. The listener is
 * therefore called in a later handler message rather than inside the SDK callback. Clicks and
 * impressions only reach the superclass and notify no listener.
 */
package com.ZalvaLix.interstitial;

import androidx.annotation.NonNull;

import com.app.ads.listener.AdShowListener;
import com.ZalvaLix.system.WindowUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class FullScreenCallback extends FullScreenContentCallback {
  public final InterstitialAdManager manager;
  public final AdShowListener showListener;
  public final InterstitialAdManager.AdSlot slot;

  public FullScreenCallback(InterstitialAdManager manager,
          AdShowListener showListener,
          InterstitialAdManager.AdSlot slot) {
    super();
    this.manager = manager;
    this.showListener = showListener;
    this.slot = slot;
  }

  @Override
  public void onAdClicked() {
    super.onAdClicked();
  }

  @Override
  public void onAdDismissedFullScreenContent() {
    WindowUtils.getMainHandler().post(new DismissedTask(this));
  }

  @Override
  public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    WindowUtils.getMainHandler().post(new FailedTask(this));
  }

  @Override
  public void onAdImpression() {
    super.onAdImpression();
  }

  @Override
  public void onAdShowedFullScreenContent() {
    WindowUtils.getMainHandler().post(new ShowedTask(this));
  }
}
