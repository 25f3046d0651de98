/*
 * Tests InterstitialAdapter, which loads and shows MAX-mode ads through the AppLovin SDK, with the
 * recording base class collecting callbacks. setUp clears the AppLovin singleton and the
 * MaxRewardedAd INSTANCES map, and zeroes the retry count, so each test starts with no SDK and no
 * cached rewarded ad. The tests cover a plain load and show, the switch to a rewarded unit driven
 * by getRewardedPercent, the restricted-network check applied to fills below Android 10, and calls
 * that return null or time out. The restriction test bypasses the SDK by feeding Fill objects
 * straight to the listeners.
 */
package com.ZalvaLix.interstitial;

import static com.branefen.ads.AdLoadMode.*;
import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.os.Build;
import com.applovin.mediation.*;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdapterTest extends RecordingListener {
    private final InterstitialAdapter adapter = new InterstitialAdapter();

    /** A fill from a network other than the stand-in's. */
    static class Fill implements MaxAd {
        /**
         * getNetworkName returns this string, and the restriction test's outcomes depend on it
         * alone. The other getters return fixed values.
         */
        final String network;
        Fill(String network) { this.network = network; }
        public String getAdUnitId() { return "u"; }
        public String getNetworkName() { return network; }
        public double getRevenue() { return 0; }
        public String getRevenuePrecision() { return null; }
        public MaxAdFormat getFormat() { return null; }
    }

    @Before
    public void setUp() {
        setStaticField(AppLovinSdk.class, "instance", null);
        ((Map<?, ?>) getStaticField(MaxRewardedAd.class, "INSTANCES")).clear();
        InterstitialAdapter.setRetryCount(0);
    }

    @Test
    public void loadsReportsAndShows() {
        AppLovinSdk.initializeSdk(activity, config -> {});
        // "loaded max-i AppLovin" comes from the onLoaded overload that carries the network name.
        Object holder = adapter.load(activity, MAX, null, "max-i", this);
        main.idle();
        assertTrue(adapter.isReady(holder));
        adapter.show(activity, holder, null, this);
        // Plain idle() runs only tasks that are already due. Advancing one second lets the close
        // that follows the show be reported.
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("started max-i", "loaded max-i AppLovin", "shown", "closed max-i"), events);
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").toString().contains("tag=OAD"));
    }

    @Test
    public void rewardedServesTheLoadAt100PercentNotAt0() {
        AppLovinSdk.initializeSdk(activity, config -> {});
        // The rewarded unit is set but no percent is, so "max-0" is still loaded as an
        // interstitial, per the SDK log.
        prefs.edit().putString("getRewardedUnitId", "max-rw").commit();
        adapter.load(activity, MAX, null, "max-0", this);
        main.idle();
        // At 100 the next load goes to the rewarded unit "max-rw", while the events still name the
        // requested unit, "max-100".
        prefs.edit().putInt("getRewardedPercent", 100).commit();
        Object holder = adapter.load(activity, MAX, null, "max-100", this);
        main.idle();
        adapter.show(activity, holder, null, this);
        main.idleFor(Duration.ofSeconds(1));
        String sdk = ShadowLog.getLogsForTag("AppLovin").toString();
        assertTrue(sdk.contains("loadAd INTERSTITIAL max-0") && sdk.contains("showAd REWARDED max-rw"));
        assertTrue(events.containsAll(List.of("loaded max-100 AppLovin", "closed max-100")));
    }

    @Test
    public void restrictedNetworkFillFailsBelowAndroid10() {
        // The listeners are built directly around a holder, so onAdLoaded can be called with any
        // network name without an SDK.
        InterstitialAdapter.AdHolder holder = new InterstitialAdapter.AdHolder();
        holder.adUnitId = "u";
        InterstitialAdListener interstitial = new InterstitialAdListener(adapter, this, holder);
        RewardedAdListener rewarded = new RewardedAdListener(adapter, this, holder);
        // 28 is below Android 10 (29), which is where the restricted-network check applies.
        setStaticField(Build.VERSION.class, "SDK_INT", 28);
        prefs.edit().putBoolean("isFacebookRestricted", true).commit();
        // "Meta Audience Network" fails with sdk_int but "Metamorph" loads, so a shared prefix
        // alone does not trigger the restriction.
        interstitial.onAdLoaded(new Fill("Meta Audience Network"));
        interstitial.onAdLoaded(new Fill("Metamorph"));
        main.idle();
        prefs.edit().putBoolean("isFacebookRestricted", false).putBoolean("isAdmobRestricted", true).commit();
        // The rewarded listener applies the same check: under isAdmobRestricted, "Google AdMob"
        // fails, while "Facebook" now loads because isFacebookRestricted is off.
        rewarded.onAdLoaded(new Fill("Google AdMob"));
        interstitial.onAdLoaded(new Fill("Facebook"));
        main.idle();
        // At SDK 29 even the restricted "admob" fill loads, since the check stops at Android 10.
        setStaticField(Build.VERSION.class, "SDK_INT", 29);
        interstitial.onAdLoaded(new Fill("admob"));
        main.idle();
        assertEquals(List.of("failed u sdk_int", "loaded u Metamorph", "failed u sdk_int", "loaded u Facebook",
                "loaded u admob"), events);
    }

    @Test
    public void wrongCallsReturnNullAndLoadGivesUpWithoutSdk() {
        assertNull(adapter.load(activity, MAX, null, "", this));
        assertNull(adapter.load(activity.getApplication(), MAX, null, "u", this));
        // FULLSCREEN mode is refused, just as MAX mode is refused by the other manager.
        assertNull(adapter.load(activity, FULLSCREEN, null, "u", this));
        adapter.load(activity, MAX, null, "u", this);
        // Without an SDK, nothing is reported for 30 s; the "-1" failure arrives before 33 s.
        main.idleFor(Duration.ofSeconds(30));
        assertTrue(events.isEmpty());
        main.idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("failed u -1"), events);
    }
}
