/*
 * Loads and shows Google Mobile Ads interstitials behind the AdAdapter interface, using an AdSlot
 * as the handle passed between calls. load checks its inputs and returns a fresh slot. A
 * LoadRetryTask then polls AdFlags.mobileAdsReady on the UI thread every 3 seconds, after which
 * fetchAd applies the remote-config gates and requests the ad. The loaded InterstitialAd is stored
 * in the slot, which isReady then reports and show later displays with a FullScreenCallback
 * attached. SDK load results reach the slot's AdLoadListener through the main handler.
 */
package com.ZalvaLix.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.android.R;
import com.branefen.config.RemoteConfig;
import com.app.ads.listener.AdLoadListener;
import com.app.ads.listener.AdShowListener;
import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.ZalvaLix.adtracking.AdNetworkType;
import com.ZalvaLix.system.AdFlags;
import com.ZalvaLix.system.AdRevenueLogger;
import com.ZalvaLix.system.WindowUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager implements AdAdapter.AdAdapterListener {

    /**
     * Shared by all pending LoadRetryTask chains, not kept per slot: a success in one chain resets
     * it to 0 for all, and several waiting slots use up the same limit together.
     */
    private static int retryCount = 0;

    /**
     * Registers up to two test device ids read from string resources, skipping empty ones, as the
     * global MobileAds request configuration used by later requests.
     */
    public InterstitialAdManager(Application application) {
        List<String> testDeviceIds = new ArrayList<>();
        String firstTestDeviceId = application.getString(R.string.VCeR);
        if (!TextUtils.isEmpty(firstTestDeviceId)) {
            testDeviceIds.add(firstTestDeviceId);
        }
        String secondTestDeviceId = application.getString(R.string.atJZ);
        if (!TextUtils.isEmpty(secondTestDeviceId)) {
            testDeviceIds.add(secondTestDeviceId);
        }
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * Attaches a FullScreenCallback bound to this slot and listener before showing, so show events
     * reach showListener; a null activity, slot or slot.ad returns without calling the listener.
     */
    private void showAd(final Activity activity, final AdSlot slot, AdShowListener showListener) {
        if (activity == null) {
            return;
        }
        if (slot == null || slot.ad == null) {
            return;
        }
        slot.ad.setFullScreenContentCallback(new FullScreenCallback(this, showListener, slot));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // slot.ad is read again when the runnable runs, because runOnUiThread may post it
                // for later when called off the UI thread.
                if (slot.ad != null) {
                    slot.ad.show(activity);
                }
            }
        });
    }

    /**
     * Both early exits report a failure with a short reason string and never start a load. Every
     * report is skipped when the slot has no loadListener.
     */
    private static void fetchAd(final Context context, final AdSlot slot) {
        // Only Android versions below 10 (API 29, Q) are affected, and only when remote config
        // blocks them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && RemoteConfig.getInstance().isLegacySdkBlocked()) {
            if (slot.loadListener != null) {
                slot.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED,
                        slot, slot.adUnitId, "sdk_int");
            }
            return;
        }

        // Skip loading when the remote check is on and a VPN or proxy is in use
        if (RemoteConfig.getInstance().isVpnCheckEnabled() &&
                (WindowUtils.isVpnActive(context) || WindowUtils.isProxyConfigured())) {
            if (slot.loadListener != null) {
                slot.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED,
                        slot, slot.adUnitId, "pORv");
            }
            return;
        }

        final InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull final InterstitialAd ad) {
                // Stores the ad before notifying, so isReady(slot) is already true when onLoaded
                // runs.
                slot.ad = ad;
                WindowUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (slot.loadListener != null) {
                            slot.loadListener.onLoaded(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED, slot,
                                    slot.adUnitId);
                        }
                    }
                });
                // Every paid event the loaded ad reports is passed to the revenue logger together
                // with the "OAD" string.
                ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdRevenueLogger.logInterstitialRevenue(ad, adValue, "OAD");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                // The SDK error is turned into text with toString and passed as the failure
                // reason, posted to the main handler like the success path.
                WindowUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (slot.loadListener != null) {
                            slot.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED,
                                    slot, slot.adUnitId, loadAdError.toString());
                        }
                    }
                });
            }
        };

        // onLoadStarted is reported only after both gates pass, so a gated slot gets onLoadFailed
        // with no start event.
        if (slot.loadListener != null) {
            slot.loadListener.onLoadStarted(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED, slot, slot.adUnitId);
        }
        InterstitialAd.load(context, slot.adUnitId, new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Returns null for any non-Activity context, since LoadRetryTask needs an Activity to check
     * isDestroyed and to run on its UI thread.
     */
    private AdSlot scheduleLoad(Context context, String adUnitId, AdLoadListener loadListener) {
        if (!(context instanceof Activity)) {
            return null;
        }

        AdSlot slot = new AdSlot();
        slot.adUnitId = adUnitId;
        slot.loadListener = loadListener;

        // Even with a 0 delay the task runs in a later message, so load returns the slot before
        // any listener callback fires.
        WindowUtils.getMainHandler().postDelayed(new LoadRetryTask((Activity) context, slot), 0L);
        return slot;
    }

    /**
     * Activity contexts use runOnUiThread, which runs inline when already on the UI thread (as it
     * is when called from LoadRetryTask) and posts otherwise; other contexts are always posted to
     * the main handler.
     */
    private static void loadAdOnUiThread(Context context, AdSlot slot) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(activity, slot);
                }
            });
        } else {
            WindowUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadAd(context, slot);
                }
            });
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public void destroy(Object ad) {
    }

    @Override
    public void show(Object context, Object ad, AdNetworkType networkType, AdShowListener showListener) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (ad instanceof AdSlot) {
            showAd((Activity) context, (AdSlot) ad, showListener);
        }
    }

    @Override
    public boolean isReady(Object ad) {
        // True only once onAdLoaded has stored an ad in the slot; any other object, including
        // null, gives false.
        return ad instanceof AdSlot && ((AdSlot) ad).ad != null;
    }

    @Override
    public Object load(Context context, AdLoadMode loadMode, AdNetworkType networkType,
            String adUnitId, AdLoadListener loadListener) {
        // Only SCHEDULED loads are handled; a null or empty unit id, a null context or any other
        // mode returns null with no listener call.
        if (TextUtils.isEmpty(adUnitId) || context == null ||
                loadMode != AdLoadMode.SCHEDULED) {
            return null;
        }
        return scheduleLoad(context, adUnitId, loadListener);
    }

    public static int incrementRetry() {
        // Post-increment: returns the count before adding one, so the first miss returns 0.
        return retryCount++;
    }

    /**
     * Returns the new value that was passed in.
     */
    public static int setRetryCount(int retryCount) {
        InterstitialAdManager.retryCount = retryCount;
        return retryCount;
    }

    public static void loadAd(Context context, AdSlot slot) {
        fetchAd(context, slot);
    }

    public static void loadAdAsync(Context context, AdSlot slot) {
        loadAdOnUiThread(context, slot);
    }

    /**
     * ad stays null until the SDK load succeeds; loadListener may be null, and then every load
     * report is skipped.
     */
    public static class AdSlot {
        public InterstitialAd ad;
        public AdLoadListener loadListener;
        public String adUnitId;
    }

    /**
     * Waits for AdFlags.mobileAdsReady before loading. Each attempt creates a new task rather than
     * reposting this one.
     */
    public static class LoadRetryTask implements Runnable {
        private final Activity activity;
        private final AdSlot slot;

        public LoadRetryTask(Activity activity, AdSlot slot) {
            this.activity = activity;
            this.slot = slot;
        }

        // Loads once the flag is set; otherwise retries every 3 seconds and gives up after the limit
        private void tryLoad(Activity activity, AdSlot slot) {
            if (AdFlags.mobileAdsReady) {
                setRetryCount(0);
                loadAdAsync(activity, slot);
            } else {
                // Worked count from 0: the checks at 0, 3, and so on up to 18 s return 0 to 6 and
                // repost; the check at 21 s returns 7, which exceeds 6 and reports failure with
                // -1, so there are eight checks in all.
                if (incrementRetry() > 6) {
                    if (slot.loadListener != null) {
                        slot.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.SCHEDULED,
                                slot, slot.adUnitId, -1);
                    }
                    // Reset so the next load starts a fresh count.
                    setRetryCount(0);
                    return;
                }
                WindowUtils.getMainHandler().postDelayed(new LoadRetryTask(activity, slot), 3000);
            }
        }

        @Override
        public void run() {
            // Each attempt moves to the activity's UI thread, where tryLoad and the load that
            // follows it run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A destroyed activity ends the chain without a report: no failure is sent to
                    // the listener and retryCount keeps its current value.
                    if (activity.isDestroyed()) {
                        return;
                    }
                    tryLoad(activity, slot);
                }
            });
        }
    }
}
