// Stand-in for AppLovin SDK: settings that are only logged.
package com.applovin.sdk;

import android.util.Log;

import java.util.List;

public class AppLovinSdkSettings {

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean verbose) {
        Log.i("AppLovin", "setVerboseLogging " + verbose);
    }

    public void setTestDeviceAdvertisingIds(List<String> ids) {
        Log.i("AppLovin", "setTestDeviceAdvertisingIds " + ids);
    }
}
