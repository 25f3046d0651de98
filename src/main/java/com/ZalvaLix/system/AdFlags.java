package com.ZalvaLix.system;

import android.app.Application;

import com.unity3d.player.UnityPlayer;

public class AdFlags {
    /**
     * Not volatile, unlike the two ready flags below.
     */
    public static boolean debug = false;
    // Set by SdkBootstrap in the SDKs' init callbacks; the adapters wait on them.
    public static volatile boolean ironSourceReady;
    public static volatile boolean mobileAdsReady;

    /**
     * The Application of the activity Unity runs.
     */
    public static Application getContext() {
        // Throws NullPointerException while Unity has no current activity.
        return UnityPlayer.currentActivity.getApplication();
    }
}
