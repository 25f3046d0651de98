// Stand-in for Google Mobile Ads: an app-open ad that loads and shows at once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAd {
    private AppOpenAd(String adUnitId) {
        super("app open", adUnitId);
    }

    /**
     * Loads unless adUnitIdError objects; real loads can find no fill.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoadCallback callback) {
        Log.i("MobileAds", "load app open " + adUnitId);
        LoadAdError error = adUnitIdError(adUnitId);
        if (error != null) {
            post(() -> callback.onAdFailedToLoad(error));
        } else {
            AppOpenAd ad = new AppOpenAd(adUnitId);
            post(() -> callback.onAdLoaded(ad));
        }
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }

    /** Told whether an app-open ad loaded; override what you need. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
