// Stand-in for Google Mobile Ads: a banner view that loads at once and reports one impression.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.function.Consumer;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        Log.i("MobileAds", "banner setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        Log.i("MobileAds", "banner setAdSize " + size.width + "x" + size.height);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /**
     * Unlike Google's AdView, nothing is fetched: only a null or empty unit id fails; otherwise
     * loaded, impression and a 0-micro paid event are posted.
     */
    public void loadAd(AdRequest request) {
        Log.i("MobileAds", "load banner " + adUnitId);
        LoadAdError error = FullScreenAd.adUnitIdError(adUnitId);
        if (error != null) {
            notifyListener(listener -> listener.onAdFailedToLoad(error));
            return;
        }
        notifyListener(AdListener::onAdLoaded);
        notifyListener(AdListener::onAdImpression);
        FullScreenAd.post(() -> {
            if (!destroyed && onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(0, 0, "USD"));
            }
        });
    }

    public void destroy() {
        Log.i("MobileAds", "destroy banner " + adUnitId);
        destroyed = true;
    }

    /** Posts an event to the ad listener, dropped if the view is destroyed by then. */
    private void notifyListener(Consumer<AdListener> event) {
        FullScreenAd.post(() -> {
            if (!destroyed && adListener != null) {
                event.accept(adListener);
            }
        });
    }
}
