// Stand-in for AppLovin MAX: load/show logic shared by the interstitial and rewarded stand-ins.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

abstract class MaxFullscreenAd {

    static final String TAG = "AppLovin";

    private final String adUnitId;
    private final Activity activity;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean ready;

    MaxFullscreenAd(String adUnitId, Activity activity, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Unlike MAX, nothing is fetched: the load succeeds on the next main-looper pass unless the
     * unit id is empty or AppLovinSdk was never marked initialized.
     */
    public void loadAd() {
        Log.i(TAG, "loadAd " + format.getLabel() + " " + adUnitId);
        MaxError error = loadError(activity, adUnitId);
        if (error != null) {
            post(() -> listener.onAdLoadFailed(adUnitId, error));
            return;
        }
        MaxAd loaded = new StandInAd(adUnitId, format);
        post(() -> {
            ad = loaded;
            ready = true;
            listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i(TAG, "showAd " + format.getLabel() + " " + adUnitId);
        MaxAd shown = ad;
        if (!ready) {
            post(() -> listener.onAdDisplayFailed(shown, new MaxError(-3, "ad " + adUnitId + " is not ready")));
            return;
        }
        ready = false;
        post(() -> {
            listener.onAdDisplayed(shown);
            // MaxRewardedAd grants its reward here, at display, whereas MAX rewards only once the
            // video completes.
            onDisplayed(shown);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
        // The user closes the ad a second after it is displayed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdHidden(shown), 1000);
    }

    /** Called on the main looper between onAdDisplayed and the revenue callback. */
    void onDisplayed(MaxAd shown) {
    }

    /** Returns why a load of this unit must fail, or null when it can succeed. */
    static MaxError loadError(Context context, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return new MaxError(-1, "ad unit id is empty");
        }
        if (!AppLovinSdk.getInstance(context).isInitialized()) {
            return new MaxError(-2, "AppLovin SDK is not initialized");
        }
        return null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A test ad served by AppLovin itself: no revenue. */
    static final class StandInAd implements MaxAd {

        private final String adUnitId;
        private final MaxAdFormat format;

        StandInAd(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return "AppLovin";
        }

        @Override
        public double getRevenue() {
            return 0;
        }

        @Override
        public String getRevenuePrecision() {
            return "exact";
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }
    }
}
