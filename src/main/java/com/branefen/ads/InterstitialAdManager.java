/*
 * Runs a static, rotating chain of three interstitial ad sources: a primary holder, a secondary
 * source driven through AdDisplayHelper, and a tertiary one driven through AdCoordinator. loadAd
 * walks the shared stage counter from the current position and starts loading the first source
 * whose flags, remote config and activity checks allow it, then sets showing. tryShowAd records a
 * pending request and shows whichever source is ready, hiding the other two. Primary listener
 * callbacks and reload() release everything and advance the stage, so each new load starts at the
 * next source in the rotation.
 */
package com.branefen.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.branefen.Lib.R;
import com.branefen.config.AppPreferences;
import com.branefen.config.RemoteConfig;
import com.ZalvaLix.system.CacheReleaser;
import com.ZalvaLix.system.ResourceReleaser;
import com.ZalvaLix.system.SessionReleaser;
import com.ZalvaLix.system.WindowUtils;
import com.google.android.gms.ads.LoadAdError;
import com.google.unity.ads.UnityAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.Objects;

/**
 * All state is static, so every caller shares one rotation, one loaded flag and one pending-show
 * request.
 */
public class InterstitialAdManager {

    @SuppressLint("StaticFieldLeak")
    private static InterstitialAdHolder primaryAd;
    public static boolean usePrimaryAd = true;
    /**
     * Set only by the primary listener; tryShowAd asks the primary holder to show only while this
     * is true.
     */
    private static boolean adLoaded;
    /**
     * Selects the source: 0 primary, 1 secondary, 2 tertiary. It is reduced modulo 3 at each
     * loadAd and raised by reload(), so after a primary ad closes the next load starts at the
     * secondary source.
     */
    private static int stage;

    /**
     * Returns the value just stored, so it can be used inside an expression.
     */
    public static boolean setAdLoaded(boolean loaded) {
        return adLoaded = loaded;
    }

    public static String mediationMode = "SMART";
    public static boolean autoLoad = true;
    public static int retryLimit = 2;
    public static boolean enabled = true;
    public static int startStage = 1;

    /**
     * VIP users and remotely disabled ads count as handled (true) and hide everything. Otherwise
     * the request is remembered in pendingShow before the showing check, so resumeAfterDelay can
     * retry it once a load finishes. It returns false if nothing has started loading or no source
     * could show.
     */
    public static boolean tryShowAd() {
        if (AppPreferences.getInstance().getBoolean("isVIP", false)) {
            hideAd();
            return true;
        } else if (!RemoteConfig.getInstance().isAdsEnabled()) {
            hideAd();
            return true;
        }
        pendingShow = true;
        if (!showing) return false;
        Activity act = getCurrentActivity();
        InterstitialAdHolder primary = getPrimaryAd();
        // Order matters: primary first, then secondary, then tertiary. Whichever source succeeds
        // hides the other two, and the fallback too when it is enabled.
        if (primary != null && adLoaded && primary.show()) {
            AdDisplayHelper.hide(act);
            AdCoordinator.getInstance().hide();
            if (fallbackEnabled) AdCoordinator.getInstance().hideFallback();
            return true;
        }
        if (useSecondaryAd && AdDisplayHelper.show(act)) {
            if (primary != null) primary.hide();
            AdCoordinator.getInstance().hide();
            if (fallbackEnabled) AdCoordinator.getInstance().hideFallback();
            return true;
        }
        if (useTertiaryAd && AdCoordinator.getInstance().isReady()) {
            AdCoordinator.getInstance().show();
            if (primary != null) primary.hide();
            AdDisplayHelper.hide(act);
            if (fallbackEnabled) AdCoordinator.getInstance().hideFallback();
            return true;
        }
        return false;
    }

    public static void hideAd() {
        // Clearing the request keeps a later resumeAfterDelay from showing the ad again.
        pendingShow = false;
        if (!showing) return;
        Activity act = getCurrentActivity();
        InterstitialAdHolder primary = getPrimaryAd();
        if (primary != null) {
            primary.hide();
        }
        AdCoordinator.getInstance().hide();
        if (fallbackEnabled)
            AdCoordinator.getInstance().hideFallback();
        AdDisplayHelper.hide(act);
    }

    private static void release() {
        // Clearing showing lets the next loadAd get past its early return and start a fresh load.
        showing = false;
        InterstitialAdHolder primary = primaryAd;
        if (primary != null) primary.destroy();
        primaryAd = null;
        AdDisplayHelper.destroy(getCurrentActivity());
        AdCoordinator.getInstance().destroy();
        if (fallbackEnabled)
            AdCoordinator.getInstance().destroyFallback();
    }

    public static void reload() {
        release();
        // Example: stage 1 (secondary) becomes 2, so the tertiary source is tried first. Stage 2
        // becomes 3, which loadAd folds back to 0.
        stage++;
        loadAd();
    }

    public static long pollIntervalMs = 100;
    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;
    private static boolean showing;
    private static boolean pendingShow;

    // True when any of the ad classes is on the current thread's stack (or the stack is unavailable).
    public static boolean isCalledFromAdCode() {
        StackTraceElement[] stack = Thread.getAllStackTraces().get(Thread.currentThread());
        // A null entry happens when the map has no stack for this thread. It is treated as a
        // match.
        if (stack == null) return true;
        for (final StackTraceElement element : stack) {
            if (Objects.equals(AdDisplayHelper.class.getCanonicalName(), element.getClassName()))
                return true;
            if (Objects.equals(AdCoordinator.class.getCanonicalName(), element.getClassName()))
                return true;
            if (Objects.equals(InterstitialAdHolder.class.getCanonicalName(), element.getClassName()))
                return true;
        }
        return false;
    }

    public static void scheduleResume() {
        // Runs resumeAfterDelay on the main thread 1000 ms later.
        WindowUtils.getMainHandler().postDelayed(InterstitialAdManager::resumeAfterDelay, 1000);
    }

    private static void resumeAfterDelay() {
        ResourceReleaser.release();
        SessionReleaser.release();
        CacheReleaser.release();
        // Shows only if tryShowAd was called and hideAd did not clear the request in the meantime.
        if (pendingShow) tryShowAd();
    }

    public static Activity getCurrentActivity() {
        // An activity given to attachActivity takes priority over the Unity player's current
        // activity.
        return null == currentActivity ? UnityPlayer.currentActivity : currentActivity;
    }

    // Tries the primary, secondary and tertiary ad sources in turn, starting at the current stage.
    public static boolean loadAd() {
        if (!enabled) return false;
        if (AppPreferences.getInstance().getBoolean("isVIP", false) || !RemoteConfig.getInstance().isAdsEnabled())
            return false;
        // A source is already loading or loaded, so no new load is started.
        if (showing) return true;

        // Keeps stage in 0..2, for example 3 becomes 0 after a reload from the tertiary stage.
        stage %= 3;
        Activity act = getCurrentActivity();

        if (stage == 0) {
            // The primary source is skipped when its unit id is empty, it is remotely off, or the
            // VPN check is on and a VPN or proxy is detected.
            if (usePrimaryAd
                    && act != null
                    && !TextUtils.isEmpty(AdManager.resolveBannerUnitId(act))
                    && RemoteConfig.getInstance().isPrimaryAdEnabled()
                    && !(RemoteConfig.getInstance().isVpnCheckEnabled() && (WindowUtils.isVpnActive(act) || WindowUtils.isProxyConfigured()))
            ) {
                // The holder is created only once; after a load failure or a release it is cleared,
                // so the next primary stage builds a new one.
                if (primaryAd == null) {
                    // These callbacks keep the rotation going: close and load failure both call
                    // reload(), and a successful load schedules the delayed show retry.
                    primaryAd = new InterstitialAdHolder(act, new UnityAdListener() {
                        @Override
                        public void onAdClosed() {
                            setAdLoaded(false);
                            InterstitialAdManager.reload();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            setAdLoaded(false);
                            // Destroys and drops the failed holder before reload(). reload() also
                            // releases it, but only through primaryAd.
                            if (null != peekPrimaryAd()) {
                                peekPrimaryAd().destroy();
                                setPrimaryAd(null);
                            }
                            InterstitialAdManager.reload();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                            setAdLoaded(true);
                            InterstitialAdManager.scheduleResume();
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onPaidEvent(int precision, long valueMicros, String currencyCode) {
                        }
                    });
                    // showing is set only in this branch, where a new holder has just been
                    // created.
                    showing = true;
                }
                return true;
            }
            // Falls through to the next stage in the same call rather than waiting for another
            // loadAd.
            stage++;
        }

        if (stage == 1) {
            if (useSecondaryAd
                    && act != null
                    && !TextUtils.isEmpty(act.getString(R.string.secondary_ad_unit_id))
                    && RemoteConfig.getInstance().isSecondaryAdEnabled()
            ) {
                AdDisplayHelper.load(act);
                showing = true;
                return true;
            }
            stage++;
        }

        if (stage == 2) {
            if (useTertiaryAd && act != null && RemoteConfig.getInstance().isTertiaryAdEnabled()) {
                AdCoordinator.getInstance().load(act);
                showing = true;
                return true;
            }
            stage++;
        }

        // Reached only when no stage qualified. showing is still false here and stage is 3, which
        // the next call reduces to 0.
        return showing;
    }

    /**
     * Destroys every source, but unlike release() it leaves primaryAd, showing and stage
     * unchanged.
     */
    public static void destroyAd() {
        Activity act = getCurrentActivity();
        InterstitialAdHolder primary = getPrimaryAd();
        if (primary != null) primary.destroy();
        AdCoordinator.getInstance().destroy();
        if (fallbackEnabled) AdCoordinator.getInstance().destroyFallback();
        AdDisplayHelper.destroy(act);
    }

    public static InterstitialAdHolder setPrimaryAd(InterstitialAdHolder ad) {
        return primaryAd = ad;
    }

    public static InterstitialAdHolder getPrimaryAd() {
        return primaryAd;
    }

    /**
     * Returns the same field as getPrimaryAd.
     */
    public static InterstitialAdHolder peekPrimaryAd() {
        return primaryAd;
    }

    public static boolean preloadEnabled = true;
    public static boolean deferredShow = false;
    public static boolean useSecondaryAd = true;
    public static boolean useTertiaryAd = true;
    public static boolean fallbackEnabled = false;

    /**
     * Both deferred methods do nothing unless deferredShow is set, so callers can trigger them at
     * any time.
     */
    public static void showDeferred() {
        if (deferredShow) {
            tryShowAd();
        }
    }

    public static void hideDeferred() {
        if (deferredShow) {
            hideAd();
        }
    }

    public static void attachActivity(Activity activity) {
        // Stored before loading, so getCurrentActivity returns this activity from then on.
        currentActivity = activity;
        if (!autoLoad) return;
        loadAd();
    }

    public static void onActivityCreated(Activity activity) {
        // Forwards activity creation to each source enabled by its own flag. The primary holder
        // gets the current holder, which may be null.
        if (!enabled) return;
        if (usePrimaryAd) InterstitialAdHolder.onActivityCreated(activity, getPrimaryAd());
        if (useSecondaryAd) AdDisplayHelper.onActivityCreated(activity);
        if (useTertiaryAd) AdCoordinator.onActivityCreated(activity);
    }
}
