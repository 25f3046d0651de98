// Stand-in for AppMetrica: activation and events are logged; the deferred deep link comes from a system property.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class YandexMetrica {

    private YandexMetrica() {
    }

    /**
     * Only logged; AppMetrica starts collecting data here.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i("AppMetrica", "activate apiKey=" + config.apiKey + " logs=" + config.logs
                + " crashReporting=" + config.crashReporting
                + " nativeCrashReporting=" + config.nativeCrashReporting);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i("AppMetrica", "enableActivityAutoTracking " + application.getClass().getName());
    }

    /**
     * This machine has no install referrer: the link is read from the system property
     * "appmetrica.deferred.deeplink"; unset or empty means NO_REFERRER.
     */
    public static void requestDeferredDeeplink(DeferredDeeplinkListener listener) {
        Log.i("AppMetrica", "requestDeferredDeeplink");
        String link = System.getProperty("appmetrica.deferred.deeplink");
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(link)) {
            handler.post(() -> listener.onError(DeferredDeeplinkListener.Error.NO_REFERRER,
                    "no install referrer on this device"));
        } else {
            handler.post(() -> listener.onDeeplinkLoaded(link));
        }
    }

    /**
     * Only logged; AppMetrica sends events to its servers.
     */
    public static void reportEvent(String name, Map<String, Object> attributes) {
        Log.i("AppMetrica", "reportEvent " + name + " " + attributes);
    }
}
