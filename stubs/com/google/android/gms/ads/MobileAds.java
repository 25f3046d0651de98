// Stand-in for Google Mobile Ads: SDK setup (request configuration and initialization).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Only logs the ids here; the real SDK applies this configuration to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i("MobileAds", "setRequestConfiguration testDeviceIds=" + configuration.testDeviceIds);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        FullScreenAd.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
