// Stand-in for Google Mobile Ads: a rewarded ad that loads at once and grants 1 "reward" when shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd(String adUnitId) {
        super("rewarded", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        Log.i("MobileAds", "load rewarded " + adUnitId);
        LoadAdError error = adUnitIdError(adUnitId);
        if (error != null) {
            post(() -> callback.onAdFailedToLoad(error));
        } else {
            RewardedAd ad = new RewardedAd(adUnitId);
            post(() -> callback.onAdLoaded(ad));
        }
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Always grants amount 1 of type "reward"; the real SDK reports the reward configured for
        // the ad unit.
        showAd(activity, listener == null ? null
                : () -> listener.onUserEarnedReward(new RewardItem(1, "reward")));
    }
}
