/*
 * Wraps one AdMob AdView. The constructor sets its unit id and size, forwards each AdMob callback
 * to a UnityAdListener, adds the view hidden at the bottom of the activity and starts the load.
 * show, hide and destroy act on that view. placeAtBottom is also used by the other banner sources
 * to put their own views into an activity's content view.
 */
package com.branefen.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.unity.ads.UnityAdListener;

/**
 * The primary source of the banner waterfall: an AdMob banner at the bottom of the activity,
 * reported through the Unity ads plugin's listener.
 */
public class InterstitialAdHolder {
    private final AdView adView;

    public InterstitialAdHolder(Activity activity, UnityAdListener listener) {
        adView = new AdView(activity);
        // The unit id must be set before the loadAd call below.
        adView.setAdUnitId(AdManager.resolveBannerUnitId(activity));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }
        });
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // The AdValue is flattened into precision type, micros and currency code, the
                // primitive values the Unity listener accepts.
                listener.onPaidEvent(adValue.getPrecisionType(), adValue.getValueMicros(), adValue.getCurrencyCode());
            }
        });
        // Starts hidden, so the load runs off screen until show() is called.
        adView.setVisibility(View.GONE);
        placeAtBottom(activity, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts a banner at the bottom of the activity's content view, taking it out of any earlier
     * one; it keeps its visibility.
     */
    static void placeAtBottom(Activity activity, View banner) {
        // A view can have only one parent, and addView throws while it still has one, so the view
        // is removed from its old parent first.
        if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // FrameLayout params are used so the bottom-centre gravity applies inside the content
        // frame.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public boolean show() {
        adView.setVisibility(View.VISIBLE);
        // Made visible either way; the method returns true only while the view is attached to a
        // layout.
        return adView.getParent() != null;
    }

    public void hide() {
        adView.setVisibility(View.GONE);
    }

    public void destroy() {
        // The holder cannot be used after this call; AdCoordinator drops its reference right
        // afterwards.
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        adView.destroy();
    }

    public static void onActivityCreated(Activity activity, InterstitialAdHolder holder) {
        // A null holder, such as when no fallback was built, is ignored.
        if (holder != null) placeAtBottom(activity, holder.adView);
    }
}
