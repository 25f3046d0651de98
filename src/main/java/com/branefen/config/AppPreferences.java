package com.branefen.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalvaLix.system.AdFlags;

/**
 * The app's one preferences file. The host app, or its remote-config fetch, writes the keys; this
 * library only reads them.
 */
public class AppPreferences {
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    // Opened on every read, so the values always come from the current application.
    private SharedPreferences preferences() {
        // Needs Unity's current activity; reads throw before one exists.
        Context context = AdFlags.getContext();
        // Same file as the default preferences, package name plus "_preferences".
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // A key stored with another type throws ClassCastException.
        return preferences().getInt(key, defaultValue);
    }
}
