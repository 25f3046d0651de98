package com.plugin.state;

import com.branefen.config.AppPreferences;

public class AppStateCheck {

    /**
     * Ads are allowed unless the user bought VIP.
     */
    public static boolean isAllowed() {
        // A missing key counts as not VIP, so ads are allowed.
        return !AppPreferences.getInstance().getBoolean("isVIP", false);
    }
}
