// Stand-in for IronSource (LevelPlay): SDK entry point for init, interstitial, rewarded video and banners.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final String NETWORK = "ironSource";
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_AD = 2;

    private static boolean initialized;
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static AdInfo interstitialAd;
    private static AdInfo rewardedAd;

    private IronSource() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only logged; the real SDK passes the consent choice on to its mediated ad networks.
     */
    public static void setConsent(boolean consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }

    /** Completes (posted) only for a non-empty app key; the SDK counts as initialized from then on. */
    public static void init(Activity activity, String appKey, final InitializationListener listener) {
        Log.i(TAG, "init appKey=" + appKey);
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        post(() -> {
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.i(TAG, "setAdaptersDebug " + enabled);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    /** Fails when init has not completed at the time of the call; otherwise the ad is ready when onAdReady runs. */
    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        final boolean canLoad = initialized;
        post(() -> {
            if (!canLoad) {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED,
                            "loadInterstitial before init completed"));
                }
                return;
            }
            // Every load after init fills here; the real SDK can also fail with no fill.
            interstitialAd = new AdInfo(NETWORK);
            if (interstitialListener != null) {
                interstitialListener.onAdReady(interstitialAd);
            }
        });
    }

    /** Same rules as loadInterstitial, reported through onAdUnavailable / onAdAvailable. */
    public static void loadRewardedVideo() {
        Log.i(TAG, "loadRewardedVideo");
        final boolean canLoad = initialized;
        post(() -> {
            if (!canLoad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdUnavailable();
                }
                return;
            }
            rewardedAd = new AdInfo(NETWORK);
            if (rewardedListener != null) {
                rewardedListener.onAdAvailable(rewardedAd);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAd != null;
    }

    public static void showInterstitial(final String placementName) {
        Log.i(TAG, "showInterstitial " + placementName);
        final AdInfo ad = interstitialAd;
        if (ad == null) {
            post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onAdShowFailed(new IronSourceError(ERROR_NO_AD,
                            "no interstitial ready for " + placementName), null);
                }
            });
            return;
        }
        interstitialAd = null;
        // Opens and closes at once, with no onAdShowSucceeded; the real SDK reports show success
        // and closes only when the user dismisses the ad.
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onAdOpened(ad);
            }
        });
        postImpression(placementName, "interstitial");
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onAdClosed(ad);
            }
        });
    }

    public static void showRewardedVideo(final String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        final AdInfo ad = rewardedAd;
        if (ad == null) {
            post(() -> {
                if (rewardedListener != null) {
                    rewardedListener.onAdShowFailed(new IronSourceError(ERROR_NO_AD,
                            "no rewarded video available for " + placementName), null);
                }
            });
            return;
        }
        rewardedAd = null;
        post(() -> {
            if (rewardedListener != null) {
                rewardedListener.onAdOpened(ad);
            }
        });
        postImpression(placementName, "rewarded_video");
        // Here the reward is always posted before the close; with the real SDK onAdRewarded may
        // come before or after onAdClosed.
        post(() -> {
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(new Placement(placementName), ad);
            }
        });
        post(() -> {
            if (rewardedListener != null) {
                rewardedListener.onAdClosed(ad);
            }
        });
    }

    private static void postImpression(final String placementName, final String adUnit) {
        post(() -> {
            // Revenue is always 0.0 and precision null, where the real SDK reports the estimated
            // revenue of the impression.
            ImpressionData data = new ImpressionData(placementName, adUnit, 0.0, null);
            for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
                listener.onImpressionSuccess(data);
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.i(TAG, "createBanner " + size.width + "x" + size.height);
        return new IronSourceBannerLayout(activity, size);
    }

    /** Fails when init has not completed at the time of the call; nothing is reported once the layout is destroyed. */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        Log.i(TAG, "loadBanner " + banner.size.width + "x" + banner.size.height);
        final boolean canLoad = initialized;
        post(() -> {
            if (banner.destroyed || banner.listener == null) {
                return;
            }
            if (!canLoad) {
                banner.listener.onAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED,
                        "loadBanner before init completed"));
                return;
            }
            banner.listener.onAdLoaded(new AdInfo(NETWORK));
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "destroyBanner " + banner.size.width + "x" + banner.size.height);
        banner.destroyed = true;
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
