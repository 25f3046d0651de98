package com.ZalvaLix.interstitial;

import android.os.Build;
import android.text.TextUtils;

import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.applovin.mediation.MaxAd;

/**
 * Reports loaded or failed, applying the same network restriction as the rewarded path.
 */
class InterstitialLoadedTask implements Runnable {
    private final InterstitialAdListener listener;
    private final MaxAd ad;

    InterstitialLoadedTask(InterstitialAdListener listener, MaxAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (listener.loadListener == null) return;
        String network = ad.getNetworkName();
        boolean restricted = false;
        // Below Android 10, ads from restricted Facebook/Admob networks are reported as a load failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !TextUtils.isEmpty(network) && (InterstitialAdapter.isFacebookNetwork(listener.outer, network)
                || InterstitialAdapter.isAdmobNetwork(listener.outer, network))) {
            restricted = true;
        }
        if (restricted) {
            // The string "sdk_int" stands in for a MaxError as the failure reason.
            listener.loadListener.onLoadFailed(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, listener.holder.adUnitId, "sdk_int");
        } else {
            listener.loadListener.onLoaded(AdFormat.INTERSTITIAL, AdLoadMode.MAX, listener.holder, listener.holder.adUnitId, ad.getNetworkName());
        }
    }
}
