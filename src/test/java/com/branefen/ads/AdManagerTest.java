/*
 * AdManager keeps all its state in statics, so setUp resets every static non-final field by
 * reflection before each test. The tests cover load, show and reload for the interstitial,
 * rewarded and app-open formats; the VIP, ads-off, VPN and proxy gates with the retry chain that
 * ends after seven attempts; and the four-hour limit after which a loaded ad no longer counts as
 * ready. Load requests are counted from MobileAds log lines by prefix. Show durations arrive
 * through the tracker callbacks into shownMillis, and revenue reports are read from the AppMetrica
 * log.
 */
package com.branefen.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.ZalvaLix.system.AdRevenueLogger;
import com.plugin.system.AdSwitch;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The unit ids the tests expect AdManager to load when no remote id is set; no test writes
     * them anywhere.
     */
    private static final String INTER = "ca-app-pub-3940256099942544/1033173712";
    private static final String OPEN = "ca-app-pub-3940256099942544/9257395921";
    private final List<String> got = new ArrayList<>();
    private long shownMillis;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Each static non-final field is reset: booleans to false, ints to 0, longs to 0L, and
        // every other type to null. This drops loaded ads, listeners and load times.
        for (Field f : AdManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                Class<?> t = f.getType();
                f.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null);
            }
        }
        AdSwitch.enabled = true;
        AdRevenueLogger.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        prefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
    }

    private void loaded(String id) {
        got.add("loaded " + id);
    }

    /**
     * The trackers report the unit id and how long the ad was on screen; assertShownAndRevenue
     * checks that duration.
     */
    private void closed(String id, long millis) {
        got.add("closed " + id);
        shownMillis = millis;
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Counts MobileAds log lines that start with the prefix. The tests use it for load requests
     * and for the one-time request configuration.
     */
    private long loads(String prefix) {
        return ShadowLog.getLogsForTag("MobileAds").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    // Shows, lets the ad stay on screen for 100 ms, then lets the stand-in dismiss it.
    private void show(Runnable show) throws Exception {
        show.run();
        // Runs just the first posted task, the show, so the dismiss has not run yet when the sleep
        // starts.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Real sleep: assertShownAndRevenue requires at least 100 ms, so the duration is read from
        // a clock this sleep advances.
        Thread.sleep(100);
        idle(0);
    }

    private void assertShownAndRevenue(String id) {
        // Passes only for a duration between 100 ms and one minute.
        assertTrue(shownMillis + " ms", shownMillis >= 100 && shownMillis < 60_000);
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(l -> l.msg.contains("unit_id=" + id)));
    }

    @Test
    public void interstitialLoadsShowsAndReloads() throws Exception {
        AdManager.assignInterstitialListener(this::loaded);
        AdManager.assignInterstitialTracker(this::closed);
        AdManager.initialize(activity);
        idle(0);
        // The test device configuration is logged exactly once during initialize.
        assertEquals(1, loads("setRequestConfiguration testDeviceIds=[TEST-DEVICE-0001, TEST-DEVICE-0002]"));
        assertTrue(AdManager.isInterstitialReady());
        show(AdManager::showInterstitialAd);
        assertEquals(Arrays.asList("loaded " + INTER, "closed " + INTER), got);
        assertShownAndRevenue(INTER);
        // Two requests: the initial load and the reload after the close.
        assertEquals(2, loads("load interstitial " + INTER));
        assertTrue(AdManager.isInterstitialReady());
    }

    @Test
    public void rewardedLoadsShowsRewardsAndReloads() throws Exception {
        // The remote id in the rewardedUnitId preference replaces the default rewarded unit in
        // every event and log line.
        prefs.edit().putString("rewardedUnitId", "remote-rewarded").commit();
        AdManager.assignRewardListener(this::loaded);
        AdManager.assignRewardedTracker(this::closed);
        AdManager.initialize(activity);
        idle(0);
        assertTrue(AdManager.isRewardedReady());
        show(() -> AdManager.showRewardedAd(id -> got.add("reward " + id)));
        // The load listener fires once only: the reload is not reported.
        assertEquals(Arrays.asList("loaded remote-rewarded", "reward remote-rewarded", "closed remote-rewarded"), got);
        assertShownAndRevenue("remote-rewarded");
        assertEquals(2, loads("load rewarded remote-rewarded"));
        assertTrue(AdManager.isRewardedReady());
        // A reward that arrives after the dismiss cleared the ad still names the shown unit.
        AdManager.showRewardedAd(id -> got.add("late reward " + id));
        // The ad is cleared before idle runs the reward, yet the callback still gets
        // remote-rewarded as the fourth entry of got.
        AdManager.setRewardedAd(null);
        idle(0);
        assertEquals("late reward remote-rewarded", got.get(3));
    }

    @Test
    public void appOpenLoadsShowsAndReloads() throws Exception {
        AdManager.setAppOpenListener(this::loaded);
        AdManager.assignAppOpenTracker(this::closed);
        AdManager.initialize(activity);
        idle(0);
        assertTrue(AdManager.isAppOpenReady());
        show(AdManager::showAppOpenAd);
        // The app-open load listener is told about every load, the reload too.
        assertEquals(Arrays.asList("loaded " + OPEN, "closed " + OPEN, "loaded " + OPEN), got);
        assertShownAndRevenue(OPEN);
        assertEquals(2, loads("load app open " + OPEN));
        assertTrue(AdManager.isAppOpenReady());
    }

    @Test
    public void nothingLoadsForVipAdsOffOrVpnAndRetriesStopAfterSevenAttempts() {
        prefs.edit().putBoolean("isVIP", true).commit();
        AdManager.initialize(activity);
        idle(30);
        prefs.edit().putBoolean("isVIP", false).putBoolean("isAdsEnabled", false).commit();
        AdManager.initialize(activity);
        idle(30);
        prefs.edit().putBoolean("isAdsEnabled", true).putBoolean("isVpnCheckEnabled", true).commit();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AdManager.initialize(activity);
        idle(30);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // A proxy through the seventh attempt (at 18 s): the chain gives up at 21 s.
        System.setProperty("http.proxyHost", "localhost");
        AdManager.initialize(activity);
        idle(19);
        System.clearProperty("http.proxyHost");
        idle(30);
        assertEquals(0, loads("load "));
        // A proxy gone before the seventh attempt: that attempt loads all three formats.
        System.setProperty("http.proxyHost", "localhost");
        AdManager.initialize(activity);
        // Cleared at 17 s, so the attempt at 18 s, reached within the next 2 s, loads all three
        // formats.
        idle(17);
        System.clearProperty("http.proxyHost");
        idle(2);
        assertEquals(3, loads("load "));
    }

    @Test
    public void adsLoadedOverFourHoursAgoAreNotReadyAndReload() {
        AdManager.initialize(activity);
        idle(0);
        long fourHoursAgo = System.currentTimeMillis() - 4 * 3_600_000L;
        // One minute inside the four-hour limit, all three formats still count as ready.
        AdManager.setInterstitialLoadTime(fourHoursAgo + 60_000);
        AdManager.setRewardedLoadTime(fourHoursAgo + 60_000);
        AdManager.setAppOpenLoadTime(fourHoursAgo + 60_000);
        // The non-short-circuit & and | call every readiness check, so all three run even after
        // one returns false.
        assertTrue(AdManager.isInterstitialReady() & AdManager.isRewardedReady() & AdManager.isAppOpenReady());
        AdManager.setInterstitialLoadTime(fourHoursAgo - 1000);
        AdManager.setRewardedLoadTime(fourHoursAgo - 1000);
        AdManager.setAppOpenLoadTime(fourHoursAgo - 1000);
        // One second past the limit, each check reports not ready and starts a reload. That is why
        // six loads are counted: three initial ones and three reloads.
        assertFalse(AdManager.isInterstitialReady() | AdManager.isRewardedReady() | AdManager.isAppOpenReady());
        assertEquals(6, loads("load "));
        // Draining the looper completes the three reloads, so all formats are ready again.
        idle(0);
        assertTrue(AdManager.isInterstitialReady() & AdManager.isRewardedReady() & AdManager.isAppOpenReady());
    }
}
