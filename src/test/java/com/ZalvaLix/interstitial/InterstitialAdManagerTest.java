/*
 * Drives InterstitialAdManager through Robolectric, with the recording base class acting as both
 * load and show listener so that each test can compare one ordered list of event strings. Because
 * the base class's @Before runs first, the activity exists when setUp builds the manager on its
 * application. Results are posted to the main looper, so each test idles it after a load or show
 * and before asserting. The tests cover a full load and show, the proxy, VPN and legacy-SDK gates
 * that fail a load, and calls that return null or give up when ads were never initialized.
 */
package com.ZalvaLix.interstitial;

import static com.branefen.ads.AdLoadMode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.net.*;
import android.os.Build;
import com.ZalvaLix.system.AdFlags;
import com.google.android.gms.ads.MobileAds;
import java.time.Duration;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest extends RecordingListener {
    private InterstitialAdManager manager;

    @Before
    public void setUp() {
        // The flag is static and survives between tests, so it is cleared here. The give-up test
        // relies on it being false.
        AdFlags.mobileAdsReady = false;
        InterstitialAdManager.setRetryCount(0);
        manager = new InterstitialAdManager(activity.getApplication());
    }

    @After
    public void clearProxy() {
        // Clears the proxy even when a test fails between setting and clearing it, so the next
        // test is not failed by the proxy gate.
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void loadsReportsAndShows() {
        // The flag set in this callback is what lets loads proceed. Compare the last test, where
        // no initialization means the load gives up.
        MobileAds.initialize(activity, status -> AdFlags.mobileAdsReady = true);
        Object slot = manager.load(activity, SCHEDULED, null, "ca-u", this);
        main.idle();
        assertTrue(manager.isReady(slot));
        // With a null load listener the load still completes, but nothing for ca-n appears in the
        // expected events.
        Object unheard = manager.load(activity, SCHEDULED, null, "ca-n", null);
        main.idle();
        assertTrue(manager.isReady(unheard));
        manager.show(activity, slot, null, this);
        main.idle();
        manager.show(activity, slot, null, this); // fails, and closes too
        main.idle();
        // The list holds one "shown" but two "closed ca-u": the second show reports a close
        // without a show.
        assertEquals(List.of("started ca-u", "loaded ca-u", "shown", "closed ca-u", "closed ca-u"), events);
        // The request configuration logs the test device ids under the MobileAds tag.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").toString().contains("[TEST-DEVICE-0003, TEST-DEVICE-0004]"));
        String revenue = ShadowLog.getLogsForTag("AppMetrica").toString();
        assertTrue(revenue.contains("format=interstitial") && revenue.contains("tag=OAD"));
    }

    @Test
    public void vpnProxyAndLegacyGatesFailTheLoad() {
        // Sets the ready flag directly, so every load passes the init check and only the gates
        // decide the outcome.
        AdFlags.mobileAdsReady = true;
        // The VPN check is on but no VPN transport is present yet, so "a" loads.
        prefs.edit().putBoolean("isVpnCheckEnabled", true).commit();
        manager.load(activity, SCHEDULED, null, "a", this);
        main.idle();
        // A proxy host fails "b" with "pORv" before any "started" event is reported.
        System.setProperty("http.proxyHost", "10.0.0.1");
        manager.load(activity, SCHEDULED, null, "b", this);
        main.idle();
        System.clearProperty("http.proxyHost");
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        manager.load(activity, SCHEDULED, null, "c", this);
        // The failure of a load with no listener adds nothing, which is why only one "failed c" is
        // expected.
        manager.load(activity, SCHEDULED, null, "c", null); // fails unheard
        main.idle();
        // The legacy block is on but SDK_INT still has the runner's value, so "d" loads.
        prefs.edit().putBoolean("isVpnCheckEnabled", false).putBoolean("isLegacySdkBlocked", true).commit();
        manager.load(activity, SCHEDULED, null, "d", this);
        main.idle();
        // At SDK 28 the legacy block fails "e" with "sdk_int". The base class restores SDK_INT
        // afterwards.
        setStaticField(Build.VERSION.class, "SDK_INT", 28);
        manager.load(activity, SCHEDULED, null, "e", this);
        manager.load(activity, SCHEDULED, null, "e", null);
        main.idle();
        assertEquals(List.of("started a", "loaded a", "failed b pORv", "failed c pORv", "started d", "loaded d",
                "failed e sdk_int"), events);
    }

    @Test
    public void wrongCallsReturnNullAndLoadGivesUpWithoutInit() {
        // An empty unit id, a context that is not an activity, and MAX mode each make load return
        // null at once.
        assertNull(manager.load(activity, SCHEDULED, null, "", this));
        assertNull(manager.load(activity.getApplication(), SCHEDULED, null, "u", this));
        assertNull(manager.load(activity, MAX, null, "u", this));
        manager.load(activity, SCHEDULED, null, "u", this);
        // With no initialization, nothing is reported for 18 s; the "-1" failure lands between 18
        // s and 21 s.
        main.idleFor(Duration.ofSeconds(18));
        assertTrue(events.isEmpty());
        main.idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("failed u -1"), events);
    }
}
