// Stand-in for AppMetrica: listener for the deferred deep link lookup.
package com.yandex.metrica;

public interface DeferredDeeplinkListener {

    void onDeeplinkLoaded(String deeplink);

    void onError(DeferredDeeplinkListener.Error error, String referrer);

    enum Error {
        NO_REFERRER
    }
}
