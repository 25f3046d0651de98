// Stand-in for Firebase: Analytics settings that are only logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        Log.i("Firebase", "setSessionTimeoutDuration " + milliseconds);
    }

    /**
     * The real SDK adds these parameters to every later event; here nothing changes.
     */
    public void setDefaultEventParameters(Bundle parameters) {
        Log.i("Firebase", "setDefaultEventParameters " + parameters);
    }

    public void setUserProperty(String name, String value) {
        Log.i("Firebase", "setUserProperty " + name + "=" + value);
    }
}
