/*
 * Holds, as a singleton, an IronSource banner and an optional AdMob fallback. Both are added
 * hidden at the bottom of the activity and begin loading at once. Listener callbacks set the
 * loaded flags and call InterstitialAdManager.scheduleResume on success, or reload on a failure or
 * a dismissed screen. isReady and show read those flags, preferring the IronSource banner. destroy
 * and destroyFallback tear down the two sources separately, and onActivityCreated moves both views
 * into a newly created activity.
 */
package com.branefen.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.unity.ads.UnityAdListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * The tertiary source of the banner waterfall: an IronSource banner, and an AdMob banner as its
 * fallback when InterstitialAdManager.fallbackEnabled is set.
 */
public class AdCoordinator {
    private static final AdCoordinator instance = new AdCoordinator();

    private IronSourceBannerLayout banner;
    private boolean bannerLoaded;
    private InterstitialAdHolder fallback;
    private boolean fallbackLoaded;

    public static AdCoordinator getInstance() {
        return instance;
    }

    public void load(Activity activity) {
        // Each load builds a new banner and clears its flag, so isReady stays false until this
        // banner reports a successful load.
        banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        bannerLoaded = false;
        banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                bannerLoaded = true;
                InterstitialAdManager.scheduleResume();
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                InterstitialAdManager.reload();
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
                InterstitialAdManager.reload();
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
            }
        });
        // Hidden until show(), so loading never puts the banner on screen.
        banner.setVisibility(View.GONE);
        InterstitialAdHolder.placeAtBottom(activity, banner);
        IronSource.loadBanner(banner);
        // Without the flag no fallback is built, and only the IronSource banner can make isReady
        // true.
        if (InterstitialAdManager.fallbackEnabled) {
            fallbackLoaded = false;
            fallback = new InterstitialAdHolder(activity, new UnityAdListener() {
                @Override
                public void onAdLoaded() {
                    fallbackLoaded = true;
                    InterstitialAdManager.scheduleResume();
                }

                // A failed fallback load leaves fallbackLoaded false and triggers nothing else.
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onPaidEvent(int precision, long valueMicros, String currencyCode) {
                }
            });
        }
    }

    public boolean isReady() {
        // For example, a failed IronSource load alongside a loaded fallback still counts as ready.
        return (banner != null && bannerLoaded) || (fallback != null && fallbackLoaded);
    }

    // The IronSource banner when it has loaded, else the fallback.
    public void show() {
        if (banner != null && bannerLoaded) {
            banner.setVisibility(View.VISIBLE);
        } else if (fallback != null) {
            // Reached whenever a fallback object exists, whether or not its fallbackLoaded flag is
            // set.
            fallback.show();
        }
    }

    public void hide() {
        // Only the IronSource banner is hidden here; the fallback is hidden through hideFallback.
        if (banner != null) banner.setVisibility(View.GONE);
    }

    public void destroy() {
        // Returns at once when there is no banner, so a second call does nothing.
        if (banner == null) return;
        IronSource.destroyBanner(banner);
        banner = null;
        bannerLoaded = false;
    }

    public void hideFallback() {
        if (fallback != null) fallback.hide();
    }

    public void destroyFallback() {
        if (fallback == null) return;
        fallback.destroy();
        fallback = null;
        fallbackLoaded = false;
    }

    public static void onActivityCreated(Activity activity) {
        // Moves the existing views into the new activity's content view; placeAtBottom first
        // detaches each one from its old parent.
        if (instance.banner != null) InterstitialAdHolder.placeAtBottom(activity, instance.banner);
        InterstitialAdHolder.onActivityCreated(activity, instance.fallback);
    }
}
