// Stand-in for Meta Audience Network: privacy settings that are only logged.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        Log.i("Meta", "setDataProcessingOptions " + Arrays.toString(options));
    }

    public static void setMixedAudience(boolean mixedAudience) {
        Log.i("Meta", "setMixedAudience " + mixedAudience);
    }
}
