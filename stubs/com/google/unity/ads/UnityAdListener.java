// Stand-in for Google's Unity ads plugin: the listener the plugin forwards ad events to.
package com.google.unity.ads;

import com.google.android.gms.ads.LoadAdError;

public interface UnityAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError error);

    void onAdOpened();

    void onAdClosed();

    void onAdImpression();

    void onAdClicked();

    void onAdLeftApplication();

    void onPaidEvent(int precision, long valueMicros, String currencyCode);
}
