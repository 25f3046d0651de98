/*
 * Keeps one AppLovin MAX banner in static fields. load creates it from a string-resource unit id,
 * hides it, places it at the bottom of the activity and starts loading. Its listener sets the
 * loaded flag and calls InterstitialAdManager.scheduleResume on success, or reload on a failed
 * load or a collapse. show reveals the banner only once it has loaded, hide and destroy act on
 * whatever view exists, and onActivityCreated moves the banner into a new activity.
 */
package com.branefen.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.branefen.Lib.R;

/**
 * The secondary source of the banner waterfall: an AppLovin MAX banner.
 */
public class AdDisplayHelper {
    /**
     * Static, so the banner outlives a single activity and is re-attached by onActivityCreated.
     */
    @SuppressLint("StaticFieldLeak")
    private static MaxAdView adView;
    private static boolean loaded;

    public static void load(Activity activity) {
        adView = new MaxAdView(activity.getString(R.string.secondary_ad_unit_id), activity);
        // Reset on each load, so a new view counts as unloaded until its own callback fires.
        loaded = false;
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                loaded = true;
                InterstitialAdManager.scheduleResume();
            }

            @Override
            public void onAdLoadFailed(String unitId, MaxError error) {
                InterstitialAdManager.reload();
            }

            // The user came back from the ad.
            @Override
            public void onAdCollapsed(MaxAd ad) {
                InterstitialAdManager.reload();
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        adView.setVisibility(View.GONE);
        InterstitialAdHolder.placeAtBottom(activity, adView);
        adView.loadAd();
    }

    public static boolean show(Activity activity) {
        // Returns false, leaving visibility untouched, when there is no view or it has not loaded
        // yet.
        if (adView == null || !loaded) return false;
        adView.setVisibility(View.VISIBLE);
        return true;
    }

    public static void hide(Activity activity) {
        if (adView != null) adView.setVisibility(View.GONE);
    }

    public static void destroy(Activity activity) {
        if (adView == null) return;
        // Detached first so the destroyed view no longer sits in the layout.
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        adView.destroy();
        adView = null;
        loaded = false;
    }

    public static void onActivityCreated(Activity activity) {
        if (adView != null) InterstitialAdHolder.placeAtBottom(activity, adView);
    }
}
