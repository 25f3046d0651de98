// Stand-in for Google Mobile Ads: an interstitial ad that loads and shows at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super("interstitial", adUnitId);
    }

    /**
     * Never fetches anything, unlike the real SDK, which requests an ad over the network before
     * calling back.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        Log.i("MobileAds", "load interstitial " + adUnitId);
        LoadAdError error = adUnitIdError(adUnitId);
        if (error != null) {
            post(() -> callback.onAdFailedToLoad(error));
        } else {
            InterstitialAd ad = new InterstitialAd(adUnitId);
            post(() -> callback.onAdLoaded(ad));
        }
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
