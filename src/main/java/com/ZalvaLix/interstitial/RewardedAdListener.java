package com.ZalvaLix.interstitial;

import com.app.ads.listener.AdLoadListener;
import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.ZalvaLix.system.WindowUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Maps MAX rewarded callbacks onto the interstitial listeners, so a rewarded ad is reported to
 * callers as an INTERSTITIAL.
 */
class RewardedAdListener implements MaxRewardedAdListener {
    public final InterstitialAdapter outer;
    public final AdLoadListener loadListener;
    public final InterstitialAdapter.AdHolder holder;

    RewardedAdListener(InterstitialAdapter adapter, AdLoadListener loadListener, InterstitialAdapter.AdHolder holder) {
        this.outer = adapter;
        this.loadListener = loadListener;
        this.holder = holder;
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        WindowUtils.getMainHandler().post(new RewardedDisplayedTask(this));
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The show callback stays null until show() runs, so close events before that are dropped.
        if (holder.callback == null) {
            return;
        }
        holder.callback.onAdClosed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, holder, holder.adUnitId);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        WindowUtils.getMainHandler().post(new RewardedLoadFailedTask(this, error));
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        WindowUtils.getMainHandler().post(new RewardedLoadedTask(this, ad));
    }

    /**
     * A display failure is reported as a close, so callers always get one terminal event per show.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        if (holder.callback == null) {
            return;
        }
        holder.callback.onAdClosed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, holder, holder.adUnitId);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    /**
     * Rewards are ignored; the rewarded ad serves only as an interstitial.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }
}
