/*
 * Keeps one rewarded, one interstitial and one app-open ad cached in static state, loads them
 * through the Google Mobile Ads SDK and shows them on the current activity. initialize sets the
 * SDK test device list, stores the activity and starts InitRetryTask, which calls initAds on the
 * UI thread every 3 seconds until it succeeds, the activity is destroyed, or the shared attempt
 * counter passes its limit. initAds checks the ad switch, remote config, app state and, when
 * configured, VPN or proxy use, then starts the first loads. Each load callback stores the ad with
 * its load time, resets its backoff counter, notifies a pending load listener and attaches
 * callbacks that clear or reload the ad around showing. The ready checks treat an ad loaded four
 * or more hours ago as expired, and failed loads retry after 2 to 64 seconds.
 */
package com.branefen.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.plugin.Lib.R;
import com.branefen.config.RemoteConfig;
import com.plugin.state.AppStateCheck;
import com.ZalvaLix.system.AdRevenueLogger;
import com.plugin.system.AdSwitch;
import com.ZalvaLix.system.WindowUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All members are static, so the cached ads, flags and counters are shared across the process and
 * tied to whichever activity getActivity returns.
 */
public class AdManager {

    private static final boolean adsEnabled = true;
    private static final boolean loggingEnabled = true;
    private static final boolean testMode = true;

    /**
     * Set only by initialize; while it is null, getActivity falls back to the Unity player's
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;
    /**
     * Load listeners: the interstitial and rewarded ones are cleared right after one notification,
     * while the app-open one stays set and is notified on every load.
     */
    private static AdLoadListener interstitialListener;
    private static AdLoadListener rewardListener;
    private static AdLoadListener appOpenListener;
    /**
     * Set true by the show methods before the SDK call and again by onAdShowedFullScreenContent,
     * and false on dismiss or on a failed show.
     */
    private static boolean interstitialShowing;
    private static boolean rewardedShowing;
    private static boolean appOpenShowing;
    /**
     * Wall-clock milliseconds stamped when the ad appears; on dismiss they are subtracted from the
     * current time, so an ad shown at 10,000 and dismissed at 25,000 reports 15,000 to its
     * tracker.
     */
    private static long interstitialShowTime;
    private static long rewardedShowTime;
    private static long appOpenShowTime;
    /**
     * Set on each successful load and compared by the ready checks against the four-hour limit.
     */
    private static long interstitialLoadTime;
    private static long rewardedLoadTime;
    private static long appOpenLoadTime;
    /**
     * Counts InitRetryTask runs; it is one static value shared by every task chain.
     */
    private static int checkRetryCount;
    /**
     * Backoff counters, raised on each failed load or missing activity and reset to 0 on a
     * successful load; the wait is 2 to the power of min(6, count) seconds.
     */
    private static int interstitialRetryCount;
    private static int rewardedRetryCount;
    private static int appOpenRetryCount;
    /**
     * Close trackers; each dismiss callback reports to its tracker once and then clears it.
     */
    private static AdEventTracker interstitialTracker;
    private static AdEventTracker rewardedTracker;
    private static AdEventTracker appOpenTracker;
    /**
     * A null field means no ad of that kind is cached, which lets the next load call request one.
     */
    private static RewardedAd rewardedAd;
    private static InterstitialAd interstitialAd;
    /**
     * Set once by initAds when all gates pass and never cleared in this class, so later initAds
     * calls return true at once.
     */
    private static boolean initialized;
    private static AppOpenAd appOpenAd;

    /**
     * A failed gate or a detected VPN or proxy returns false without setting initialized, so
     * InitRetryTask tries again 3 seconds later. On success it starts the first loads: rewarded
     * always, interstitial and app-open only when their remote flags are on.
     */
    public static boolean initAds(Activity activity) {
        if (initialized) return true;
        if (AdSwitch.enabled && RemoteConfig.getInstance().isAdsEnabled() && AppStateCheck.isAllowed()) {
            // The VPN and proxy check runs only when remote config turns it on; otherwise those
            // connections do not block setup.
            if (RemoteConfig.getInstance().isVpnCheckEnabled()) {
                if (WindowUtils.isVpnActive(activity) || WindowUtils.isProxyConfigured()) {
                    return false;
                }
            }
            initialized = true;
            if (RemoteConfig.getInstance().isInterstitialEnabled()) loadInterstitialAd();
            loadRewardedAd();
            if (RemoteConfig.getInstance().isAppOpenEnabled()) loadAppOpenAd();
        }
        return initialized;
    }

    /**
     * Uses the remote unit id and falls back to a string resource when that id is null or empty.
     */
    private static String resolveInterstitialUnitId(Activity activity) {
        String unitId = RemoteConfig.getInstance().interstitialUnitId();
        return TextUtils.isEmpty(unitId) ? activity.getString(R.string.w3cAy) : unitId;
    }

    /**
     * Requests a rewarded ad unless one is already cached. With no activity it reschedules itself;
     * otherwise the cache check and the SDK load run on the UI thread, and each failed load
     * reschedules another attempt, so it keeps trying until an ad arrives.
     */
    public static void loadRewardedAd() {
        Activity activity = getActivity();
        if (activity == null) {
            rewardedRetryCount++;
            // Example: the first missing-activity call raises the count to 1 and waits 2 s, the
            // third waits 8 s, and the sixth and later wait 64 s. new Handler() binds to the
            // calling thread's Looper, so the retry runs on that thread.
            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedRetryCount))); // Max delay of 64 seconds
            // Retry loading the ad after the delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardedAd();
                }
            }, retryDelay);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a call a no-op while an ad is cached, so the reloads after
                // dismiss, after a failed show and from backoff never replace a ready ad.
                if (getRewardedAd() == null) {
                    AdRequest request = new AdRequest.Builder().build();
                    // Captured for the close tracker, so it reports the unit id this ad was loaded
                    // with.
                    final String unitId = getRewardedUnitId(activity);
                    RewardedAd.load(activity, unitId, request, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                            setRewardedAd(null);
                            // The increment returns the old value but the delay below reads the
                            // new one, so the first failure waits 2 s, the second 4 s, and from
                            // the sixth on 64 s.
                            incrementRewardedRetryCount();
                            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, getRewardedRetryCount()))); // Exponential backoff
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardedAd();
                                }
                            }, retryDelay);
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            // The ad, the reset counter and the load time are stored before the
                            // listener is notified, so a listener that calls isRewardedReady
                            // already sees the ad as fresh.
                            setRewardedAd(ad);
                            setRewardedRetryCount(0);
                            setRewardedLoadTime(System.currentTimeMillis());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getRewardListener() != null) {
                                        getRewardListener().onAdLoaded(ad.getAdUnitId());
                                        // Clearing here makes the listener fire for one load only;
                                        // a new one must be assigned for the next.
                                        setRewardListener(null);
                                    }
                                }
                            });
                            // Attached through the field, which was set to this same ad just
                            // above.
                            getRewardedAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The rewarded ad is cleared on dismiss, not on show, so
                                    // isRewardedReady stays true while it is on screen.
                                    setRewardedAd(null);
                                    setRewardedShowing(false);
                                    if (getRewardedTracker() != null) {
                                        // Reports the on-screen time in milliseconds, then drops
                                        // the tracker so a later ad does not report to it.
                                        getRewardedTracker().onAdClosed(unitId, (System.currentTimeMillis() - getRewardedShowTime()));
                                        setRewardedTracker(null);
                                    }
                                    // The field is null at this point, so this call requests a
                                    // fresh ad instead of returning early.
                                    loadRewardedAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // A failed show drops the ad, so the reload below requests
                                    // a new one.
                                    setRewardedAd(null);
                                    setRewardedShowing(false);
                                    loadRewardedAd();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // The show time stamped here is what the dismiss callback
                                    // subtracts from.
                                    setRewardedShowing(true);
                                    setRewardedShowTime(System.currentTimeMillis());
                                }
                            });
                            getRewardedAd().setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    // Uses the captured ad rather than the field, because the
                                    // field is already cleared once the ad is dismissed.
                                    AdRevenueLogger.logRewardedRevenue(ad, adValue, "IAD");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Ready needs an activity, a cached ad and ads enabled in remote config. An ad loaded 4 hours
     * or more ago is dropped, a reload is started and false is returned; for example, an ad loaded
     * 4 h 1 min ago fails the check.
     */
    public static boolean isRewardedReady() {
        boolean ready = getActivity() != null && rewardedAd != null && RemoteConfig.getInstance().isAdsEnabled();
        if (ready && !isWithinHours(4, rewardedLoadTime)) {
            rewardedAd = null;
            loadRewardedAd();
            return false;
        }
        return ready;
    }

    /**
     * May return null when neither activity is set; the load methods then retry later and the show
     * methods do nothing.
     */
    public static Activity getActivity() {
        return currentActivity == null ? UnityPlayer.currentActivity : currentActivity;
    }

    /**
     * Same remote-then-resource fallback as the other unit ids, for the app-open unit.
     */
    private static String resolveAppOpenUnitId(Activity activity) {
        String unitId = RemoteConfig.getInstance().appOpenUnitId();
        return TextUtils.isEmpty(unitId) ? activity.getString(R.string.ALN5) : unitId;
    }

    /**
     * A null activity is ignored. The test device ids are applied to the SDK request configuration
     * before any load is started, and the first InitRetryTask is posted with no delay, so initAds
     * runs on a later turn of the main loop rather than inside this call.
     */
    public static void initialize(Activity activity) {
        if (activity == null) return;
        List<String> testDeviceIds = Arrays.asList(activity.getResources().getString(R.string.QoAu), activity.getResources().getString(R.string.lXDB));
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        currentActivity = activity;
        WindowUtils.getMainHandler().postDelayed(new InitRetryTask(activity), 0);
    }

    /**
     * Does nothing when no rewarded ad is cached or no activity exists, and then the listener is
     * never called. The ad stays cached through the show and is cleared only on dismiss or a
     * failed show.
     */
    public static void showRewardedAd(RewardListener listener) {
        Activity activity = getActivity();
        if (rewardedAd != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marked before the SDK call; onAdShowedFullScreenContent sets it again
                    // together with the show time.
                    setRewardedShowing(true);
                    final RewardedAd ad = getRewardedAd();
                    ad.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            rewardItem.getAmount();
                            rewardItem.getType();
                            // The reward reaches the listener on the UI thread, and a null
                            // listener is skipped.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        // The shown ad is used, as the field may already be
                                        // cleared by the dismiss.
                                        listener.onRewardEarned(ad.getAdUnitId());
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Same fallback rule for the rewarded unit id.
     */
    private static String resolveRewardedUnitId(Activity activity) {
        String unitId = RemoteConfig.getInstance().rewardedUnitId();
        return TextUtils.isEmpty(unitId) ? activity.getString(R.string.H23g) : unitId;
    }

    /**
     * Follows the same flow as loadRewardedAd with its own counter, listener and tracker; it
     * differs in clearing the cached ad as soon as it appears.
     */
    public static void loadInterstitialAd() {
        Activity activity = getActivity();
        if (activity == null) {
            interstitialRetryCount++;
            // Same schedule as the rewarded loader: 2 s, 4 s, 8 s, 16 s, 32 s, then 64 s for each
            // later attempt.
            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetryCount))); // Max delay of 64 seconds
            // Retry loading the ad after the delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInterstitialAd();
                }
            }, retryDelay);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getInterstitialAd() == null) {
                    AdRequest request = new AdRequest.Builder().build();
                    // Captured so the close tracker reports the id this interstitial was loaded
                    // with.
                    final String unitId = getInterstitialUnitId(activity);
                    InterstitialAd.load(activity, unitId, request, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                            setInterstitialAd(null);
                            // The delay reads the raised count, so the first failure waits 2 s.
                            incrementInterstitialRetryCount();
                            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, getInterstitialRetryCount()))); // Exponential backoff
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadInterstitialAd();
                                }
                            }, retryDelay);
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            // Stored with its load time before the listener runs, so
                            // isInterstitialReady is already true inside that listener.
                            setInterstitialAd(ad);
                            setInterstitialRetryCount(0);
                            setInterstitialLoadTime(System.currentTimeMillis());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getInterstitialListener() != null) {
                                        getInterstitialListener().onAdLoaded(ad.getAdUnitId());
                                        // One notification per assignment, as with the rewarded
                                        // listener.
                                        setInterstitialListener(null);
                                    }
                                }
                            });
                            getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The ad was cleared in onAdShowedFullScreenContent, so the
                                    // reload below requests a new one instead of returning early.
                                    setInterstitialShowing(false);
                                    if (getInterstitialTracker() != null) {
                                        getInterstitialTracker().onAdClosed(unitId, (System.currentTimeMillis() - getInterstitialShowTime()));
                                        setInterstitialTracker(null);
                                    }
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    setInterstitialAd(null);
                                    setInterstitialShowing(false);
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Clearing on show makes isInterstitialReady false as soon as
                                    // the ad appears and stops showInterstitialAd from showing the
                                    // same ad again.
                                    setInterstitialAd(null);
                                    setInterstitialShowing(true);
                                    setInterstitialShowTime(System.currentTimeMillis());
                                }
                            });
                            getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    // Logs with the captured ad, because the field is already null
                                    // once the ad has appeared.
                                    AdRevenueLogger.logInterstitialRevenue(ad, adValue, "IAD");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Same remote-then-resource fallback, for the banner unit id.
     */
    public static String resolveBannerUnitId(Activity activity) {
        String unitId = RemoteConfig.getInstance().bannerUnitId();
        return TextUtils.isEmpty(unitId) ? activity.getString(R.string.gMrF) : unitId;
    }

    /**
     * Same four-hour expiry as isRewardedReady: a stale app-open ad is dropped, a reload starts
     * and false is returned.
     */
    public static boolean isAppOpenReady() {
        boolean ready = getActivity() != null && appOpenAd != null && RemoteConfig.getInstance().isAdsEnabled();
        if (ready && !isWithinHours(4, appOpenLoadTime)) {
            appOpenAd = null;
            loadAppOpenAd();
            return false;
        }
        return ready;
    }

    /**
     * Does nothing when no interstitial is cached or no activity exists; once the ad appears, the
     * load callback clears it.
     */
    public static void showInterstitialAd() {
        Activity activity = getActivity();
        if (interstitialAd != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setInterstitialShowing(true);
                    getInterstitialAd().show(activity);
                }
            });
        }
    }

    /**
     * Same flow as the other loaders, with its own counter, tracker and listener; the ad is
     * cleared when it appears and reloaded after dismiss.
     */
    public static void loadAppOpenAd() {
        Activity activity = getActivity();
        if (activity == null) {
            appOpenRetryCount++;
            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, appOpenRetryCount))); // Max delay of 64 seconds
            // Retry loading the ad after the delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAppOpenAd();
                }
            }, retryDelay);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAppOpenAd() == null) {
                    AdRequest request = new AdRequest.Builder().build();
                    final String unitId = getAppOpenUnitId(activity);
                    AppOpenAd.load(activity, unitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                            setAppOpenAd(null);
                            // Delay from the raised count: 2 s after the first failure, up to 64
                            // s.
                            incrementAppOpenRetryCount();
                            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, getAppOpenRetryCount()))); // Exponential backoff
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadAppOpenAd();
                                }
                            }, retryDelay);
                        }

                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            setAppOpenAd(ad);
                            setAppOpenRetryCount(0);
                            setAppOpenLoadTime(System.currentTimeMillis());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getAppOpenListener() != null) {
                                        // This listener is not cleared after notifying, so it is
                                        // called again for every later app-open load.
                                        getAppOpenListener().onAdLoaded(ad.getAdUnitId());
                                    }
                                }
                            });
                            getAppOpenAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    setAppOpenShowing(false);
                                    if (getAppOpenTracker() != null) {
                                        getAppOpenTracker().onAdClosed(unitId, (System.currentTimeMillis() - getAppOpenShowTime()));
                                        setAppOpenTracker(null);
                                    }
                                    loadAppOpenAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    setAppOpenAd(null);
                                    setAppOpenShowing(false);
                                    loadAppOpenAd();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Clearing on show makes isAppOpenReady false while the ad is
                                    // on screen, and the dismiss reload then finds the field
                                    // empty.
                                    setAppOpenAd(null);
                                    setAppOpenShowing(true);
                                    setAppOpenShowTime(System.currentTimeMillis());
                                }
                            });
                            getAppOpenAd().setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    AdRevenueLogger.logAppOpenRevenue(ad, adValue, "IAD");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Also requires the interstitial remote flag, so turning that flag off reports not ready while
     * keeping the cached ad, and the expiry check is then skipped.
     */
    public static boolean isInterstitialReady() {
        boolean ready = getActivity() != null && interstitialAd != null && RemoteConfig.getInstance().isAdsEnabled() && RemoteConfig.getInstance().isInterstitialEnabled();
        if (ready && !isWithinHours(4, interstitialLoadTime)) {
            interstitialAd = null;
            loadInterstitialAd();
            return false;
        }
        return ready;
    }

    /**
     * Does nothing when no app-open ad is cached or no activity exists.
     */
    public static void showAppOpenAd() {
        Activity activity = getActivity();
        if (appOpenAd != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAppOpenShowing(true);
                    getAppOpenAd().show(activity);
                }
            });
        }
    }

    /**
     * Each setter returns the value it assigned, so it can be used inside an expression.
     */
    public static boolean setInterstitialShowing(boolean value) {
        return interstitialShowing = value;
    }

    public static boolean setRewardedShowing(boolean value) {
        return rewardedShowing = value;
    }

    public static boolean setAppOpenShowing(boolean value) {
        return appOpenShowing = value;
    }

    public static long setInterstitialShowTime(long value) {
        return interstitialShowTime = value;
    }

    public static long setRewardedShowTime(long value) {
        return rewardedShowTime = value;
    }

    public static long setAppOpenShowTime(long value) {
        return appOpenShowTime = value;
    }

    public static RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    public static AppOpenAd setAppOpenAd(AppOpenAd value) {
        return appOpenAd = value;
    }

    public static RewardedAd setRewardedAd(RewardedAd value) {
        return rewardedAd = value;
    }

    public static InterstitialAd setInterstitialAd(InterstitialAd value) {
        return interstitialAd = value;
    }

    public static long setInterstitialLoadTime(long value) {
        return interstitialLoadTime = value;
    }

    public static long setRewardedLoadTime(long value) {
        return rewardedLoadTime = value;
    }

    public static long setAppOpenLoadTime(long value) {
        return appOpenLoadTime = value;
    }

    public static int setCheckRetryCount(int value) {
        return checkRetryCount = value;
    }

    public static int setInterstitialRetryCount(int value) {
        return interstitialRetryCount = value;
    }

    public static int setRewardedRetryCount(int value) {
        return rewardedRetryCount = value;
    }

    public static int setAppOpenRetryCount(int value) {
        return appOpenRetryCount = value;
    }

    public static long getInterstitialShowTime() {
        return interstitialShowTime;
    }

    public static long getRewardedShowTime() {
        return rewardedShowTime;
    }

    /**
     * True when time lies less than the given hours in the past. Example: 4 hours is 14,400,000
     * ms; a time 3 h 59 min ago differs by 14,340,000 and passes, while exactly 4 h ago fails. A
     * future time gives a negative difference and passes.
     */
    public static boolean isWithinHours(long hours, long time) {
        Date currentDate = new Date();
        long timeDifference = currentDate.getTime() - time;
        long hoursInMillis = TimeUnit.HOURS.toMillis(hours);
        return timeDifference < hoursInMillis;
    }

    public static long getAppOpenShowTime() {
        return appOpenShowTime;
    }

    public static int getInterstitialRetryCount() {
        return interstitialRetryCount;
    }

    public static int getRewardedRetryCount() {
        return rewardedRetryCount;
    }

    public static int getAppOpenRetryCount() {
        return appOpenRetryCount;
    }

    public static AdEventTracker setInterstitialTracker(AdEventTracker value) {
        return interstitialTracker = value;
    }

    public static AdEventTracker setRewardedTracker(AdEventTracker value) {
        return rewardedTracker = value;
    }

    public static AdEventTracker setAppOpenTracker(AdEventTracker value) {
        return appOpenTracker = value;
    }

    /**
     * Post-increment: returns the count from before the raise, so the loaders read the getter
     * afterwards to get the new value.
     */
    public static int incrementInterstitialRetryCount() {
        return interstitialRetryCount++;
    }

    public static int incrementRewardedRetryCount() {
        return rewardedRetryCount++;
    }

    public static int incrementAppOpenRetryCount() {
        return appOpenRetryCount++;
    }

    public static AdEventTracker getInterstitialTracker() {
        return interstitialTracker;
    }

    public static AdEventTracker getRewardedTracker() {
        return rewardedTracker;
    }

    public static AdEventTracker getAppOpenTracker() {
        return appOpenTracker;
    }

    /**
     * Returns the value before the raise; InitRetryTask compares that value against 6.
     */
    public static int incrementCheckRetryCount() {
        return checkRetryCount++;
    }

    public static AdLoadListener setInterstitialListener(AdLoadListener value) {
        return interstitialListener = value;
    }

    public static AdLoadListener setRewardListener(AdLoadListener value) {
        return rewardListener = value;
    }

    /**
     * Unlike the other listener setters, this one returns nothing.
     */
    public static void setAppOpenListener(AdLoadListener value) {
        appOpenListener = value;
    }

    public static AdLoadListener getInterstitialListener() {
        return interstitialListener;
    }

    public static AdLoadListener getRewardListener() {
        return rewardListener;
    }

    public static AdLoadListener getAppOpenListener() {
        return appOpenListener;
    }

    /**
     * Same effect as setInterstitialListener, without a return value.
     */
    public static void assignInterstitialListener(AdLoadListener listener) {
        interstitialListener = listener;
    }

    public static void assignRewardListener(AdLoadListener listener) {
        rewardListener = listener;
    }

    /**
     * Public wrappers that the loaders call to resolve unit ids through the remote-then-resource
     * fallback.
     */
    public static String getAppOpenUnitId(Activity a) {
        return resolveAppOpenUnitId(a);
    }

    public static String getInterstitialUnitId(Activity a) {
        return resolveInterstitialUnitId(a);
    }

    public static String getRewardedUnitId(Activity a) {
        return resolveRewardedUnitId(a);
    }

    /**
     * The dismiss callback reports to an assigned tracker once and then clears it, so one must be
     * assigned again for each show.
     */
    public static void assignInterstitialTracker(AdEventTracker tracker) {
        interstitialTracker = tracker;
    }

    public static void assignAppOpenTracker(AdEventTracker tracker) {
        appOpenTracker = tracker;
    }

    public static void assignRewardedTracker(AdEventTracker tracker) {
        rewardedTracker = tracker;
    }

    /**
     * Retries initAds on the UI thread every 3 seconds. The post-increment check lets counter
     * values 0 to 6 pass, so a chain starting at 0 makes at most seven initAds calls, and the
     * eighth run resets the counter and stops.
     */
    public static class InitRetryTask implements Runnable {
        private final Activity activity;

        public InitRetryTask(Activity act) {
            activity = act;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A destroyed activity or an exhausted count ends the chain. Only this branch
                    // resets the counter; a chain that succeeds leaves it at its current value for
                    // the next chain.
                    if (activity.isDestroyed() || incrementCheckRetryCount() > 6) {
                        setCheckRetryCount(0);
                        return;
                    }
                    if (!initAds(activity)) {
                        // Each retry is a new task posted 3000 ms later, so the chain ends as soon
                        // as initAds returns true.
                        WindowUtils.getMainHandler().postDelayed(new InitRetryTask(activity), 3000);
                    }
                }
            });
        }

    }
}
