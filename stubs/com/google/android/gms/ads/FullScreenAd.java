// Stand-in for Google Mobile Ads: load check, callback posting and show logic shared by the full-screen formats.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_AD_REUSED = 1;

    private final String format;
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Runs a callback later on the main looper, never inside the SDK call. */
    protected static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** Returns the error a load with this ad unit id fails with, or null if the id is usable. */
    protected static LoadAdError adUnitIdError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: '" + adUnitId + "'");
        }
        return null;
    }

    /**
     * Logs the show and posts what a user who closes the ad at once causes:
     * showed, impression, the reward (if given, may be null), a 0-micro USD paid event, dismissed.
     * A second show posts a failure instead.
     */
    protected void showAd(Activity activity, Runnable reward) {
        // The activity is ignored here, while Google Mobile Ads shows the ad over it.
        if (shown) {
            Log.i("MobileAds", "show " + format + " " + adUnitId + " failed: already shown");
            post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown."));
                }
            });
            return;
        }
        shown = true;
        Log.i("MobileAds", "show " + format + " " + adUnitId);
        post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdImpression();
            }
        });
        if (reward != null) {
            post(reward);
        }
        post(() -> {
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(0, 0, "USD"));
            }
        });
        post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
