// Stand-in for Firebase: the default app, created once.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Always succeeds; the real call returns null when no Firebase options can be read.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Log.i("Firebase", "initializeApp");
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
