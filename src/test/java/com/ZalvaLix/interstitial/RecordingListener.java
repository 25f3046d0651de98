/*
 * Implements both listener interfaces by appending one short string per callback to events. The
 * error object and network name are concatenated in, so values such as "-1", "pORv" or "sdk_int"
 * show up as text. JUnit runs this @Before before a subclass's own, so the activity, the prefs
 * file (the name PreferenceManager uses for the default preferences) and the main looper shadow
 * are ready for subclass setup. SDK_INT is captured when each test instance is built and put back
 * after the test, because tests overwrite it by reflection.
 */
package com.ZalvaLix.interstitial;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import com.ZalvaLix.system.AdRevenueLogger;
import com.app.ads.listener.AdLoadListener;
import com.app.ads.listener.AdShowListener;
import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.unity3d.player.UnityPlayer;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Base of the adapter tests: starts the game and records what an adapter reports. */
abstract class RecordingListener implements AdLoadListener, AdShowListener {
    final List<String> events = new ArrayList<>();
    /**
     * Read when the instance is constructed, which is before any test changes the value.
     */
    private final int sdkInt = Build.VERSION.SDK_INT;
    Activity activity;
    SharedPreferences prefs;
    ShadowLooper main;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Published as UnityPlayer.currentActivity so that code reading the static finds this
        // activity.
        UnityPlayer.currentActivity = activity;
        prefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
        main = shadowOf(getMainLooper());
        AdRevenueLogger.init();
    }

    @After
    public void restoreSdkInt() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
    }

    public void onLoadStarted(AdFormat f, AdLoadMode m, Object ad, String unit) { events.add("started " + unit); }
    public void onLoaded(AdFormat f, AdLoadMode m, Object ad, String unit) { events.add("loaded " + unit); }
    public void onLoaded(AdFormat f, AdLoadMode m, Object ad, String unit, String network) {
        events.add("loaded " + unit + " " + network);
    }
    public void onLoadFailed(AdFormat f, AdLoadMode m, Object ad, String unit, Object error) {
        events.add("failed " + unit + " " + error);
    }
    /**
     * The value argument is ignored; only the fact that a show happened is recorded.
     */
    public void onAdShown(AdFormat f, AdLoadMode m, Object ad, int value) { events.add("shown"); }
    public void onAdClosed(AdFormat f, AdLoadMode m, Object ad, String unit) { events.add("closed " + unit); }
}
