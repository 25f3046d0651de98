package com.ZalvaLix.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.ZalvaLix.adtracking.AdNetworkType;
import com.branefen.config.RemoteConfig;
import com.app.ads.listener.AdLoadListener;
import com.app.ads.listener.AdShowListener;
import com.ZalvaLix.system.AdRevenueLogger;
import com.ZalvaLix.system.WindowUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Random;

/**
 * Adapter for the INTERSTITIAL format on AppLovin MAX; depending on remote config, a load may be
 * served by a rewarded ad instead of an interstitial.
 */
public class InterstitialAdapter implements AdAdapter.AdAdapterListener {

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public Object load(Context context, AdLoadMode mode, AdNetworkType networkType, String unitId, AdLoadListener listener) {
        // A null context or empty unit id yields null, which callers must treat as "no ad
        // instance".
        if (TextUtils.isEmpty(unitId) || context == null) return null;
        if (mode != AdLoadMode.MAX) return null;
        // The MAX ad objects need an Activity, so any other Context is rejected.
        if (!(context instanceof Activity)) return null;

        final AdHolder holder = new AdHolder();
        // An empty result means the interstitial path; a non-empty one is the rewarded unit id
        // from remote config.
        String adUnitId = pickAdUnitId();
        if (!TextUtils.isEmpty(adUnitId)) {
            MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnitId, (Activity) context);
            holder.rewardedAd = rewardedAd;
            holder.interstitialAd = null;
            holder.listener = listener;
            // The caller's unitId is stored even on the rewarded path, so load and show callbacks
            // report the requested unit, not the rewarded one.
            holder.adUnitId = unitId;
            holder.callback = null;

            rewardedAd.setListener(new RewardedAdListener(this, listener, holder));
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    AdRevenueLogger.logRevenue(ad, "OAD");
                }
            });
        } else {
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(unitId, (Activity) context);
            holder.interstitialAd = interstitialAd;
            holder.rewardedAd = null;
            holder.listener = listener;
            holder.adUnitId = unitId;
            holder.callback = null;

            interstitialAd.setListener(new InterstitialAdListener(this, listener, holder));
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    AdRevenueLogger.logRevenue(ad, "OAD");
                }
            });
        }
        // Loading is deferred to the main handler so the holder is returned before any listener
        // callback can fire.
        WindowUtils.getMainHandler().postDelayed(new RetryLoadTask(context, holder), 0L);

        return holder;
    }

    @Override
    public void show(Object context, final Object adInstanceObj, AdNetworkType networkType, final AdShowListener listener) {
        if (!(adInstanceObj instanceof AdHolder)) return;
        final AdHolder holder = (AdHolder) adInstanceObj;
        WindowUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The interstitial is checked first; load() leaves exactly one of the two ad
                // fields non-null.
                if (holder.interstitialAd != null) {
                    holder.callback = listener;
                    holder.interstitialAd.showAd();
                } else if (holder.rewardedAd != null) {
                    holder.callback = listener;
                    holder.rewardedAd.showAd();
                }
            }
        });
    }

    @Override
    public boolean isReady(Object adInstanceObj) {
        if (!(adInstanceObj instanceof AdHolder)) return false;
        AdHolder holder = (AdHolder) adInstanceObj;
        if (holder.interstitialAd != null) return holder.interstitialAd.isReady();
        if (holder.rewardedAd != null) return holder.rewardedAd.isReady();
        return false;
    }

    /**
     * No ad objects are released here; the holder keeps its references.
     */
    @Override
    public void destroy(Object adInstanceObj) {

    }

    /**
     * True only when the label names Admob/Google in either case form and remote config marks
     * Admob as restricted.
     */
    private boolean matchesAdmob(String name) {
        if (!name.contains("Admob") && !name.contains("Google") && !name.contains("admob") && !name.contains("google")) {
            return false;
        }
        return RemoteConfig.getInstance().isAdmobRestricted();
    }

    /**
     * The trailing space in "Meta " keeps names that merely begin with "Meta" from matching.
     */
    private boolean matchesFacebook(String name) {
        if (!name.contains("Facebook") && !name.contains("Meta ") && !name.contains("facebook") && !name.contains("meta ")) {
            return false;
        }
        return RemoteConfig.getInstance().isFacebookRestricted();
    }

    // Returns the configured rewarded unit id with the configured percentage chance, otherwise an empty string.
    private String pickAdUnitId() {
        int percent = RemoteConfig.getInstance().getRewardedPercent();
        String rewardedUnitId = RemoteConfig.getInstance().getRewardedUnitId();
        // A percent of 100 or more always picks rewarded, and 0 or less never does; for example 30
        // picks it when the draw is 0..29, about 30% of loads.
        if (percent >= 100) return rewardedUnitId;
        if (percent <= 0) return "";
        try {
            int r = new Random().nextInt(100);
            if (r < percent) return rewardedUnitId;
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static class AdHolder {
        public MaxInterstitialAd interstitialAd;
        public MaxRewardedAd rewardedAd;
        public AdLoadListener listener;
        public String adUnitId;
        public AdShowListener callback;
    }

    /**
     * Shared by every holder, so concurrent loads use up one common retry budget.
     */
    private static int retryCount = 0;

    /**
     * Runs a load once the AppLovin SDK is initialized, hopping to the Activity's UI thread first.
     */
    public static class RetryLoadTask implements Runnable {
        private final Context context;
        private final AdHolder holder;

        public RetryLoadTask(Context context, AdHolder holder) {
            this.context = context;
            this.holder = holder;
        }

        // Waits for the AppLovin SDK to initialize, retrying every 3 seconds before reporting a failure.
        private void retryLoad(Context context, AdHolder holder) {
            if (AppLovinSdk.getInstance(context).isInitialized()) {
                setRetryCount(0);
                loadAdForHolder(holder);
            } else {
                // Post-increment: the failure fires on the twelfth check, when the count read back
                // is 11, giving about 33 seconds of waiting.
                if (nextRetryCount() > 10) {
                    if (holder.listener != null)
                        holder.listener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, holder, holder.adUnitId, -1);
                    // The counter is reset so later loads get a fresh budget.
                    setRetryCount(0);
                    return;
                }
                WindowUtils.getMainHandler().postDelayed(new RetryLoadTask(context, holder), 3000);
            }
        }

        @Override
        public void run() {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A destroyed Activity ends the chain silently, and no failure is
                        // reported.
                        if (activity.isDestroyed())
                            return;
                        retryLoad(context, holder);
                    }
                });
            } else {
                retryLoad(context, holder);
            }
        }
    }

    public static int nextRetryCount() {
        return retryCount++;
    }

    public static int setRetryCount(int value) {
        retryCount = value;
        return value;
    }

    /**
     * admob 资源
     */
    public static boolean isAdmobNetwork(InterstitialAdapter adapter, String label){
        return adapter.matchesAdmob(label);
    }

    /**
     * facebook 资源
     */
    public static boolean isFacebookNetwork(InterstitialAdapter adapter, String label) {
        return adapter.matchesFacebook(label);
    }

    /**
     * Emits onLoadStarted and then starts the SDK load on the main thread; a null holder is ignored.
     */
    public static void loadAdForHolder(final AdHolder holder) {
        WindowUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    if (holder.listener != null) {
                        holder.listener.onLoadStarted(AdFormat.INTERSTITIAL, AdLoadMode.MAX, holder, holder.adUnitId);
                    }
                    if (holder.interstitialAd != null) {
                        holder.interstitialAd.loadAd();
                    } else if (holder.rewardedAd != null) {
                        holder.rewardedAd.loadAd();
                    }
                }
            }
        });
    }

}
