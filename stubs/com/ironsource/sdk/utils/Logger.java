// Stand-in for IronSource (LevelPlay): SDK log switch, only logs here.
package com.ironsource.sdk.utils;

import android.util.Log;

public class Logger {
    public static void enableLogging(int level) {
        Log.i("IronSource", "enableLogging " + level);
    }
}
