package com.ZalvaLix.system;

import android.webkit.CookieManager;

public class SessionReleaser {

    /**
     * Removes the WebView session cookies.
     */
    public static void release() {
        // The null callback means no result is reported; persistent cookies stay.
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
