// Stand-in for AppLovin SDK: privacy flags that are only logged.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {

    private AppLovinPrivacySettings() {
    }

    /**
     * AppLovin keeps this consent for later requests; here it is dropped.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovin", "setHasUserConsent " + hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        Log.i("AppLovin", "setIsAgeRestrictedUser " + isAgeRestrictedUser);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.i("AppLovin", "setDoNotSell " + doNotSell);
    }
}
