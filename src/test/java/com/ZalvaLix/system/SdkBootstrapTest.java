/*
 * Checks SdkBootstrap.initialize: which SDKs it starts, the ad event rules it writes into the
 * ad_event_rules preferences, that a second call does nothing, and that a non-main process starts
 * nothing. It also checks that a deferred deeplink opens only this app's activity and is reported,
 * and that the Firebase ROM properties come from RomDetector. setUp clears static flags on
 * SdkBootstrap, AdRevenueLogger, the AppLovin singleton, IronSource and AdFlags by reflection,
 * since each marks one-time initialization. Most results are read back from SDK log tags through
 * ShadowLog rather than from return values.
 */
package com.ZalvaLix.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.ZalvaLix.rom.RomDetector;
import com.ZalvaLix.rom.RomInfo;
import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdkBootstrapTest {
    private static final String LINK = "zalvalix://promo/7";
    private Activity activity;
    private Application app;
    /**
     * Captured so that tearDown can undo the RELEASE change made by the Firebase test.
     */
    private final String release = Build.VERSION.RELEASE;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        app = activity.getApplication();
        ReflectionHelpers.setStaticField(SdkBootstrap.class, "initialized", false);
        ReflectionHelpers.setStaticField(AdRevenueLogger.class, "started", false);
        ReflectionHelpers.setStaticField(AppLovinSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(IronSource.class, "initialized", false);
        AdFlags.ironSourceReady = false;
        AdFlags.mobileAdsReady = false;
    }

    @After
    public void tearDown() {
        // The deeplink test sets this property to supply a deferred deeplink. It is cleared so
        // later tests see none.
        System.clearProperty("appmetrica.deferred.deeplink");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
    }

    /**
     * True when any message logged under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void initializeStartsSdksAndRegistersRulesOnce() {
        SdkBootstrap.initialize(activity);
        // The SDK callbacks that set the ready flags are posted to the main looper, so it is
        // drained before asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdFlags.mobileAdsReady && AdFlags.ironSourceReady);
        assertTrue(AppLovinSdk.getInstance(app).isInitialized());
        assertTrue(logged("AppMetrica", "activate apiKey=appmetrica-sample-key"));
        SharedPreferences rules = app.getSharedPreferences("ad_event_rules", Context.MODE_PRIVATE);
        // Fourteen entries, one of them "category" = "ads" beside the event-to-name rules.
        assertEquals(14, rules.getAll().size());
        assertEquals("AD_REQUEST", rules.getString("BANNER_LOAD", null));
        assertEquals("AD_READY_IRONSOURCE", rules.getString("REWARDED_READY_IRONSOURCE", null));
        assertEquals("ads", rules.getString("category", null));
        // No deeplink property is set, so initialize starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The log is cleared so the second call is judged by its own output. A fresh activity
        // shows that the once-only guard does not depend on which activity is passed.
        ShadowLog.clear();
        SdkBootstrap.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("IronSource").isEmpty());
    }

    @Test
    public void otherProcessStartsNoSdk() {
        // The current pid is reported under the name "<package>:remote", so initialize finds
        // itself in a process other than the main one.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.List.of(info));
        SdkBootstrap.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").isEmpty());
        assertFalse(AdFlags.mobileAdsReady || AdFlags.ironSourceReady);
    }

    @Test
    public void deferredDeeplinkOpensThisAppAndIsReported() {
        // The same VIEW filter for the zalvalix scheme is registered on an activity of this app
        // and one of another package, so LINK resolves to two handlers.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("zalvalix");
        ComponentName own = new ComponentName(app, "com.game.PromoActivity");
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Browser");
        for (ComponentName c : new ComponentName[] {own, other}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
        }
        System.setProperty("appmetrica.deferred.deeplink", LINK);

        SdkBootstrap.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(LINK, started.getDataString());
        // The intent is pinned to this app's package, which excludes the other app's handler even
        // though it also matches.
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(logged("AppMetrica", "reportEvent AppMetricaDeeplink"));
        assertTrue(logged("AppMetrica", "value=" + LINK));

        // Only this app's activities: a link none of them handles is not opened.
        app.getPackageManager().setComponentEnabledSetting(own,
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // After the only matching activity of this app is disabled, handle starts nothing, even
        // though the other app's activity still matches.
        DeeplinkHandler.handle(LINK);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initFirebaseAnalyticsReportsRom() {
        // From "EmotionUI_10.1.0" the detector reports Rom=EMUI, base version 10 and the full
        // string as the version.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1.0");
        SdkBootstrap.initFirebaseAnalytics();
        assertTrue(logged("Firebase", "setUserProperty Rom=EMUI"));
        assertTrue(logged("Firebase", "setUserProperty RomBaseVersion=10"));
        assertTrue(logged("Firebase", "setUserProperty RomVersion=EmotionUI_10.1.0"));

        // With the EMUI property empty, the ROM falls back to STOCK, taking base version 8 and the
        // version "8.1.0" from Build.VERSION.RELEASE.
        ShadowSystemProperties.override("ro.build.version.emui", "");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "8.1.0");
        RomInfo stock = RomDetector.detect(app);
        assertEquals(RomInfo.Rom.STOCK, stock.getRom());
        assertEquals(8, stock.getBaseVersion());
        assertEquals("8.1.0", stock.getVersion());
    }
}
