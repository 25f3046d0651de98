package com.ZalvaLix.interstitial;

import android.os.Build;
import android.text.TextUtils;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.applovin.mediation.MaxAd;

/**
 * Turns a MAX load into success or failure, applying the network restriction.
 */
class RewardedLoadedTask implements Runnable {
    private final RewardedAdListener listener;
    private final MaxAd ad;

    RewardedLoadedTask(RewardedAdListener listener, MaxAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (listener.loadListener == null) return;
        // The network name is read again for onLoaded; it is the same call made here.
        String network = ad.getNetworkName();
        boolean restricted = false;
        // Below Android 10, ads from restricted Facebook/Admob networks are reported as a load failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !TextUtils.isEmpty(network) && (InterstitialAdapter.isFacebookNetwork(listener.outer, network)
                || InterstitialAdapter.isAdmobNetwork(listener.outer, network))) {
            restricted = true;
        }
        if (restricted) {
            // Restricted loads are reported as failed with the reason string "sdk_int" instead of
            // a MaxError.
            listener.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, listener.holder.adUnitId, "sdk_int");
        } else {
            listener.loadListener.onLoaded(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, listener.holder.adUnitId, ad.getNetworkName());
        }
    }
}
