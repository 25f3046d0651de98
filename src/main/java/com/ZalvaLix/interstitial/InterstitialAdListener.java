package com.ZalvaLix.interstitial;

import com.app.ads.listener.AdLoadListener;
import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.ZalvaLix.system.WindowUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Maps MAX interstitial callbacks onto the load listener and the show callback stored in the
 * holder.
 */
class InterstitialAdListener implements MaxAdListener {

    public final InterstitialAdapter outer;
    public final AdLoadListener loadListener;
    public final InterstitialAdapter.AdHolder holder;

    InterstitialAdListener(InterstitialAdapter adapter, AdLoadListener loadListener, InterstitialAdapter.AdHolder holder) {
        this.outer = adapter;
        this.loadListener = loadListener;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Load events are posted to the main handler, while hide and display-failure events are
        // handled inline on the calling thread.
        WindowUtils.getMainHandler().post(new InterstitialLoadedTask(this, ad));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        WindowUtils.getMainHandler().post(new InterstitialDisplayedTask(this));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        WindowUtils.getMainHandler().post(new InterstitialLoadFailedTask(this, error));
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The callback is null until show() sets it, and the close is dropped in that case.
        if (holder.callback == null) {
            return;
        }
        holder.callback.onAdClosed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, holder, holder.adUnitId);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        if (holder.callback == null) {
            return;
        }
        holder.callback.onAdClosed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, holder, holder.adUnitId);
    }
}
