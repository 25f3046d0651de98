// Stand-in for Pangle: SDK init that succeeds whenever an app id is given.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class PAGSdk {

    private PAGSdk() {
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        Log.i("Pangle", "init appId=" + config.appId + " supportMultiProcess=" + config.supportMultiProcess
                + " debugLog=" + config.debugLog);
        Handler handler = new Handler(Looper.getMainLooper());
        // Any non-empty app id succeeds here with no check; Pangle itself validates it.
        if (TextUtils.isEmpty(config.appId)) {
            handler.post(() -> callback.fail(4000, "app id is empty"));
        } else {
            handler.post(callback::success);
        }
    }

    public interface PAGInitCallback {

        void success();

        void fail(int code, String message);
    }
}
