// Stand-in for AppLovin MAX: a banner view that loads instantly and shows nothing.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike MAX, nothing is fetched: a posted callback fails only for an empty id or an
     * uninitialized SDK.
     */
    public void loadAd() {
        Log.i(MaxFullscreenAd.TAG, "loadAd BANNER " + adUnitId);
        MaxError error = MaxFullscreenAd.loadError(getContext(), adUnitId);
        MaxAd ad = new MaxFullscreenAd.StandInAd(adUnitId, MaxAdFormat.BANNER);
        MaxFullscreenAd.post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }

    public void destroy() {
        Log.i(MaxFullscreenAd.TAG, "destroy BANNER " + adUnitId);
        destroyed = true;
    }
}
