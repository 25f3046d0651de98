/*
 * Loads and shows fullscreen ads through the IronSource LevelPlay SDK for the app's ad-adapter
 * interface. load stores the placement and listener on the shared request, then either reports an
 * already loaded ad after 1000 ms or posts a RetryTask. The RetryTask waits for
 * AdFlags.ironSourceReady before loadSdkAd picks rewarded video or interstitial by the configured
 * percentage. SDK events are re-posted to the main handler, where each one takes and clears the
 * stored load or show listener, so a request completes at most once. show stores its listener on
 * the request and chooses the format to display, and the constructor registers an impression
 * listener that tags revenue by placement.
 */
package com.ZalvaLix.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ZalvaLix.adtracking.AdNetworkType;
import com.ZalvaLix.system.AdFlags;
import com.ZalvaLix.system.AdRevenueLogger;
import com.ZalvaLix.system.WindowUtils;
import com.app.ads.listener.AdLoadListener;
import com.app.ads.listener.AdShowListener;
import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.branefen.config.RemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Random;

/**
 * Bridges the shared ad-adapter interface to IronSource LevelPlay. All state lives in one static
 * AdRequest, so every instance and every load shares the same listeners and placement, and only
 * one fullscreen request is tracked at a time.
 */
public class FullscreenAdAdapter implements AdAdapter.AdAdapterListener {

    /**
     * Static and shared by every RetryTask. It is reset to 0 when a retry chain loads or gives up,
     * so each new chain starts from 0.
     */
    private static int attemptCounter = 0;
    /**
     * Matches the listed spellings of Facebook or Meta as substrings, and "Meta " needs its
     * trailing space, so "Meta Audience" matches but "Metaverse" does not. A match returns the
     * config's restricted flag, so a matching name still gives false when that flag is off.
     */
    private static boolean matchesFacebook(String networkName) {
        if (networkName.contains("Facebook") || networkName.contains("Meta ") ||
                networkName.contains("facebook") || networkName.contains("meta "))
            return RemoteConfig.getInstance().isFacebookRestricted();
        return false;
    }
    /**
     * Same rule as matchesFacebook, for the AdMob and Google spellings. A null name throws at
     * contains().
     */
    private static boolean matchesAdmob(String networkName) {
        // Matching is on substrings with exact case, so "Google AdMob" matches through "Google".
        if (networkName.contains("Admob") || networkName.contains("Google") ||
                networkName.contains("admob") || networkName.contains("google"))
            return RemoteConfig.getInstance().isAdmobRestricted();
        return false;
    }
    /**
     * Mutable holder for one request: the load listener, the placement, the format chosen at load
     * and the show callback. The private constructor leaves creation to the enclosing class, whose
     * only instance is sharedState.
     */
    public static class AdRequest {
        /**
         * Set by load and taken by whichever load callback runs first, so a later SDK event for
         * the same load finds null and returns.
         */
        public AdLoadListener loadListener;
        /**
         * Written by loadSdkAd, and show prefers rewarded video when it is true.
         */
        public boolean rewarded;
        public String placementId;
        /**
         * Set by show and reset to null by load. Close and show failure clear it, while onAdOpened
         * reads it without clearing it.
         */
        public AdShowListener showCallback;

        private AdRequest() {
        }
    }

    /**
     * Installed by loadSdkAd only when interstitial is chosen. Each callback posts to the main
     * handler and reads the shared request when that runnable runs, not when the SDK event
     * arrives.
     */
    private static final LevelPlayInterstitialListener interstitialListener = new LevelPlayInterstitialListener() {
        @Override
        public void onAdReady(final AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdLoadListener callback = getAdRequest().loadListener;
                    // The field is cleared before the null check, so a ready event arriving after
                    // the request was already reported is dropped.
                    getAdRequest().loadListener = null;
                    if (callback == null) return;
                    String network = adInfo.getAdNetwork();
                    // Below Android 10, fills from networks flagged in the config are reported as failed
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Example: on API 28, with network "Facebook" and isFacebookRestricted
                        // true, the caller gets onLoadFailed with reason "sdk_int" even though the
                        // SDK reported a fill. An empty or null network name always counts as
                        // loaded.
                        if (!TextUtils.isEmpty(network) && (isFacebookNetwork(network) || isAdmobNetwork(network)))
                            callback.onLoadFailed(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                                    getAdRequest(), getAdRequest().placementId, "sdk_int");
                        else
                            callback.onLoaded(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                                    getAdRequest(), getAdRequest().placementId);

                    } else
                        callback.onLoaded(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                                getAdRequest(), getAdRequest().placementId);
                }
            });

        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Close and show-failure both end the show with onAdClosed, and both clear the
                    // callback so only one of them reaches the caller.
                    AdShowListener callback = getAdRequest().showCallback;
                    if (callback == null)
                        return;
                    getAdRequest().showCallback = null;
                    callback.onAdClosed(AdFormat.IRONSOURCE,
                            AdLoadMode.FULLSCREEN, getAdRequest(), getAdRequest().placementId);
                }
            });
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Leaves the callback in place, because close or show failure must still find
                    // it. The 0 passed on is a fixed value and is not read from adInfo.
                    AdShowListener callback = getAdRequest().showCallback;
                    if (callback == null)
                        return;
                    callback.onAdShown(AdFormat.IRONSOURCE,
                            AdLoadMode.FULLSCREEN, getAdRequest(), 0);
                }
            });
        }

        // Click and show-success events are not forwarded, so onAdOpened alone reports the show.
        @Override
        public void onAdClicked(AdInfo adInfo) {

        }

        @Override
        public void onAdShowSucceeded(AdInfo adInfo) {

        }

        @Override
        public void onAdLoadFailed(final IronSourceError ironSourceError) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdLoadListener callback = getAdRequest().loadListener;
                    getAdRequest().loadListener = null;
                    if (callback == null)
                        return;
                    // Passes null as the request object, unlike the success paths, which pass the
                    // shared AdRequest.
                    callback.onLoadFailed(AdFormat.IRONSOURCE,
                            AdLoadMode.FULLSCREEN, null, getAdRequest().placementId,
                            ironSourceError.getErrorCode());
                }
            });
        }

        // Reported to the caller as a close with no error attached, so the caller sees the same
        // call for a failed show as for a normal close.
        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdShowListener callback = getAdRequest().showCallback;
                    if (callback == null)
                        return;
                    getAdRequest().showCallback = null;
                    callback.onAdClosed(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                            getAdRequest(), getAdRequest().placementId);
                }
            });
        }
    };
    /**
     * Does for rewarded video what interstitialListener does for interstitials, with onAdAvailable
     * and onAdUnavailable in the roles of ready and load failed.
     */
    private static final LevelPlayRewardedVideoListener rewardedListener = new LevelPlayRewardedVideoListener() {
        @Override
        public void onAdAvailable(final AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdLoadListener callback = getAdRequest().loadListener;
                    getAdRequest().loadListener = null;
                    if (callback == null) return;
                    String network = adInfo.getAdNetwork();
                    // Below Android 10, fills from networks flagged in the config are reported as failed
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Same restriction check as the interstitial ready path, so both formats
                        // report a restricted network in the same way.
                        if (!TextUtils.isEmpty(network) && (isFacebookNetwork(network) || isAdmobNetwork(network)))
                            callback.onLoadFailed(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                                    getAdRequest(), getAdRequest().placementId, "sdk_int");
                        else
                            callback.onLoaded(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                                    getAdRequest(), getAdRequest().placementId);

                    } else
                        callback.onLoaded(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                                getAdRequest(), getAdRequest().placementId);
                }
            });
        }

        @Override
        public void onAdUnavailable() {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdLoadListener callback = getAdRequest().loadListener;
                    getAdRequest().loadListener = null;
                    if (callback == null)
                        return;
                    // This event carries no SDK error, so the reason is -1, the same code
                    // RetryTask passes when it gives up.
                    callback.onLoadFailed(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                            null, getAdRequest().placementId, -1);
                }
            });
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdShowListener callback = getAdRequest().showCallback;
                    if (callback == null)
                        return;
                    callback.onAdShown(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                            getAdRequest(), 0);
                }
            });
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdShowListener callback = getAdRequest().showCallback;
                    if (callback == null)
                        return;
                    getAdRequest().showCallback = null;
                    callback.onAdClosed(AdFormat.IRONSOURCE,
                            AdLoadMode.FULLSCREEN, getAdRequest(), getAdRequest().placementId);
                }
            });
        }

        // Reward and click events are not forwarded, so the caller only learns that the ad was
        // shown and closed.
        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {

        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdShowListener callback = getAdRequest().showCallback;
                    if (callback == null)
                        return;
                    getAdRequest().showCallback = null;
                    callback.onAdClosed(AdFormat.IRONSOURCE,
                            AdLoadMode.FULLSCREEN, getAdRequest(), getAdRequest().placementId);
                }
            });
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {

        }
    };

    /**
     * The single request object returned by load and getAdRequest. Its fields are overwritten by
     * each new load.
     */
    private static final AdRequest sharedState = new AdRequest();

    /**
     * Registers a new impression listener each time an instance is constructed.
     */
    public FullscreenAdAdapter() {
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (impressionData != null) {
                    String placement = impressionData.getPlacement();
                    // An impression whose placement equals the current shared placement is logged
                    // as "OAD", and any other, including a null placement, as "IAD". placementId
                    // is overwritten by each load, so the tag compares against the latest load and
                    // not the one that produced the impression.
                    if (placement != null && placement.equals(getAdRequest().placementId)) {
                        AdRevenueLogger.logRevenue(impressionData, "OAD");
                    } else {
                        AdRevenueLogger.logRevenue(impressionData, "IAD");
                    }
                }
            }
        });
    }

    public static boolean isFacebookNetwork(String networkName) {
        return matchesFacebook(networkName);
    }

    public static void loadAdRequest(AdRequest adRequest) {
        loadSdkAd(adRequest);
    }

    /**
     * Returns the value before the increment, so the first call after a reset returns 0.
     */
    public static int nextAttempt() {
        return attemptCounter++;
    }

    public static boolean isAdmobNetwork(String networkName) {
        return matchesAdmob(networkName);
    }

    /**
     * Returns its argument, which the retry code ignores.
     */
    public static int setAttemptCount(int count) {
        attemptCounter = count;
        return count;
    }

    /**
     * One load attempt, run on the UI thread when the context is an Activity. While
     * AdFlags.ironSourceReady is false, it re-posts itself every 3000 ms.
     */
    public static class RetryTask implements Runnable {
        private final Context context;
        private final AdRequest adRequest;

        public RetryTask(Context context, AdRequest adRequest) {
            this.context = context;
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            // For an Activity the attempt moves to the UI thread and is dropped if the Activity is
            // already destroyed. The chain then ends without calling onLoaded or onLoadFailed.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isDestroyed())
                            return;
                        retryLoad(context, adRequest);
                    }
                });
            } else {
                retryLoad(context, adRequest);
            }
        }

        private void retryLoad(Context context, AdRequest adRequest) {
            // Once the SDK is ready the counter resets and loading starts at once, on the current
            // run.
            if (AdFlags.ironSourceReady) {
                setAttemptCount(0);
                loadAdRequest(adRequest);
            } else {
                // Gives up after several retries and reports a load failure
                int attemptCount = nextAttempt();
                // Trace: the first seven not-ready runs get 0 through 6 from nextAttempt, and each
                // posts a retry 3000 ms later. The eighth run gets 7 and reports failure, about 21
                // seconds after the first attempt.
                if (attemptCount > 6) {
                    // Reads the listener from the request this task holds, which is the shared
                    // request when the task was started by load.
                    AdLoadListener callback = adRequest.loadListener;
                    if (callback != null)
                        callback.onLoadFailed(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN,
                                adRequest, adRequest.placementId, -1);
                    setAttemptCount(0);
                } else {
                    WindowUtils.getMainHandler().postDelayed(new RetryTask(context, adRequest), 3000);
                }
            }
        }
    }

    /**
     * onLoadStarted fires before the SDK call. The rewarded flag records which format was
     * requested, and show relies on it.
     */
    private static void loadSdkAd(AdRequest adRequest) {
        if (adRequest.loadListener != null)
            adRequest.loadListener.onLoadStarted(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN, adRequest, adRequest.placementId);
        // Only the chosen format's listener is installed here, right before its load call.
        if (chooseRewardedVideo()) {
            adRequest.rewarded = true;
            IronSource.setLevelPlayRewardedVideoListener(rewardedListener);
            IronSource.loadRewardedVideo();
        } else {
            adRequest.rewarded = false;
            IronSource.setLevelPlayInterstitialListener(interstitialListener);
            IronSource.loadInterstitial();
        }
    }

    // Picks rewarded video with the configured percentage chance
    private static boolean chooseRewardedVideo() {
        int percent = RemoteConfig.getInstance().getRewardedPercent();
        // At 100 or more the choice is always rewarded, and at 0 or less it is always
        // interstitial, without drawing a random number.
        if (percent >= 100)
            return true;
        if (percent <= 0)
            return false;
        boolean result = false;
        try {
            // nextInt(100) gives 0 to 99, so with percent 30 rewarded is picked for draws 0 to 29,
            // which is 30 of 100 outcomes. If the draw throws, the result stays false and
            // interstitial is used.
            result = new Random().nextInt(100) < percent;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Every path reads and writes this one object, so a new load replaces the listener and
     * placement of any request still in flight.
     */
    public static AdRequest getAdRequest() {
        return sharedState;
    }

    /**
     * Does nothing, and the shared request is not reset here.
     */
    @Override
    public void destroy(Object adRequest) {

    }

    /**
     * Anything other than an AdRequest, including null, gives false.
     */
    @Override
    public boolean isReady(Object adRequest) {
        // Any AdRequest counts as ready if either format is loaded, whichever format was
        // requested.
        return adRequest instanceof AdRequest && (IronSource.isInterstitialReady()
                || IronSource.isRewardedVideoAvailable());
    }

    /**
     * Does nothing unless adRequest is an AdRequest. The listener is stored and the show call is
     * made inside the same main-handler runnable, so the SDK events that follow can find it.
     */
    @Override
    public void show(Object context, Object adRequest, AdNetworkType networkType,
                     final AdShowListener listener) {
        if (adRequest instanceof AdRequest) {
            final AdRequest request = (AdRequest) adRequest;
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    request.showCallback = listener;
                    // Rewarded video is shown when it is available and either it was the format
                    // chosen at load or no interstitial is ready; otherwise interstitial is shown.
                    // Example: with rewarded false and both formats loaded, the interstitial is
                    // shown.
                    if (IronSource.isRewardedVideoAvailable() && (
                            request.rewarded || !IronSource.isInterstitialReady()))
                        IronSource.showRewardedVideo(request.placementId);
                    else
                        IronSource.showInterstitial(request.placementId);
                }
            });
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.IRONSOURCE;
    }

    /**
     * Unless the placement is non-empty, the mode is FULLSCREEN and the context is an Activity, it
     * returns null, changes nothing and never calls the listener.
     */
    @Override
    public Object load(Context context, AdLoadMode loadMode, AdNetworkType adNetworkType, final String placementId, final AdLoadListener loadListener) {
        if (!TextUtils.isEmpty(placementId) && context != null && loadMode == AdLoadMode.FULLSCREEN && (context instanceof Activity)) {
            // Overwriting the shared fields drops the listener of any earlier unfinished load. The
            // null show callback keeps an old show listener from receiving events for this
            // request.
            getAdRequest().placementId = placementId;
            getAdRequest().loadListener = loadListener;
            getAdRequest().showCallback = null;
            // An ad is already loaded: report it after a short delay instead of loading again
            if (IronSource.isInterstitialReady() || IronSource.isRewardedVideoAvailable()) {
                // The callback runs after 1000 ms on the main handler, never inside load.
                WindowUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the listener captured by load rather than the shared field, which
                        // is cleared first. rewarded is not set on this path, so show uses the
                        // value left by the last loadSdkAd.
                        getAdRequest().loadListener = null;
                        if (loadListener != null)
                            loadListener.onLoaded(AdFormat.IRONSOURCE, AdLoadMode.FULLSCREEN, getAdRequest(), getAdRequest().placementId);
                    }
                }, 1000);
            } else {
                // A zero delay still posts, so the first attempt runs after load returns.
                WindowUtils.getMainHandler().postDelayed(new RetryTask(context, getAdRequest()), 0);
            }
            // Returns the shared request itself, so show and isReady get back the same object that
            // every load uses.
            return getAdRequest();
        }
        return null;
    }
}
