/*
 * Robolectric tests of FullscreenAdAdapter, run against an IronSource class whose static state the
 * setup resets by reflection. Each test drives loads and shows, runs queued main-thread work with
 * main.idle(), and compares the events recorded as strings by the inherited RecordingListener.
 * Some tests also check IronSource and AppMetrica log lines.
 */
package com.ZalvaLix.interstitial;

import static com.branefen.ads.AdLoadMode.*;
import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.os.Build;
import com.ZalvaLix.system.AdFlags;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.*;
import java.time.Duration;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FullscreenAdAdapterTest extends RecordingListener {
    private FullscreenAdAdapter adapter;

    @Before
    public void setUp() {
        // Reset so each test starts with an uninitialised SDK and no listeners, ads or impression
        // listeners left over from an earlier test.
        setStaticField(IronSource.class, "initialized", false);
        for (String field : new String[] {"interstitialListener", "rewardedListener", "interstitialAd", "rewardedAd"})
            setStaticField(IronSource.class, field, null);
        ((List<?>) getStaticField(IronSource.class, "impressionListeners")).clear();
        // The attempt count and the ready flag are static, so both are zeroed before each test.
        FullscreenAdAdapter.setAttemptCount(0);
        AdFlags.ironSourceReady = false;
        adapter = new FullscreenAdAdapter();
    }

    @Test
    public void loadsReportsAndShows() {
        // The init callback sets the ready flag that the adapter waits on before loading.
        IronSource.init(activity, "key", () -> AdFlags.ironSourceReady = true);
        // The returned request is the handle later passed back to isReady and show.
        Object request = adapter.load(activity, FULLSCREEN, null, "pl", this);
        main.idle();
        assertTrue(adapter.isReady(request));
        adapter.show(activity, request, null, this);
        main.idle();
        // The recorded lifecycle: load start and success for the placement, then the show, then
        // the close.
        assertEquals(List.of("started pl", "loaded pl", "shown", "closed pl"), events);
        assertTrue(ShadowLog.getLogsForTag("IronSource").toString().contains("showInterstitial pl"));
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").toString().contains("tag=OAD"));
    }

    @Test
    public void rewardedAt100PercentIsShownFirstAndOtherPlacementsAreIad() {
        IronSource.init(activity, "key", () -> AdFlags.ironSourceReady = true);
        // commit() writes synchronously, so the adapter reads 100 on its next load.
        prefs.edit().putInt("getRewardedPercent", 100).commit();
        main.idle();
        Object request = adapter.load(activity, FULLSCREEN, null, "pl", this);
        IronSource.loadInterstitial();
        main.idle();
        adapter.show(activity, request, null, this);
        main.idle();
        assertEquals(List.of("started pl", "loaded pl", "shown", "closed pl"), events);
        // At 100 percent the placement is shown as a rewarded video rather than an interstitial.
        assertTrue(ShadowLog.getLogsForTag("IronSource").toString().contains("showRewardedVideo pl"));
        // An interstitial shown directly through IronSource for another placement is expected to
        // be reported with the IAD tag.
        IronSource.showInterstitial("other");
        main.idle();
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").toString().contains("tag=IAD"));
    }

    @Test
    public void restrictedNetworkFillFailsBelowAndroid10() {
        // The adapter's static IronSource listeners, called directly to simulate fills reported
        // under given network names.
        LevelPlayInterstitialListener interstitial = getStaticField(FullscreenAdAdapter.class, "interstitialListener");
        LevelPlayRewardedVideoListener rewarded = getStaticField(FullscreenAdAdapter.class, "rewardedListener");
        prefs.edit().putBoolean("isFacebookRestricted", true).putBoolean("isAdmobRestricted", true).commit();
        // API 28 is below Android 10 (API 29), the level at which restricted fills are refused.
        setStaticField(Build.VERSION.class, "SDK_INT", 28);
        adapter.load(activity, FULLSCREEN, null, "pl", this);
        interstitial.onAdReady(new AdInfo("Meta Audience Network"));
        main.idle();
        adapter.load(activity, FULLSCREEN, null, "pl", this);
        rewarded.onAdAvailable(new AdInfo("Google AdMob"));
        main.idle();
        adapter.load(activity, FULLSCREEN, null, "pl", this);
        // A name that merely begins with the same letters as a restricted network is not refused.
        interstitial.onAdReady(new AdInfo("Metamorph"));
        main.idle();
        // At API 29 the same restriction flags no longer block a fill.
        setStaticField(Build.VERSION.class, "SDK_INT", 29);
        adapter.load(activity, FULLSCREEN, null, "pl", this);
        rewarded.onAdAvailable(new AdInfo("Facebook"));
        main.idle();
        // The two restricted fills fail with the reason sdk_int; the other two loads succeed.
        assertEquals(List.of("failed pl sdk_int", "failed pl sdk_int", "loaded pl", "loaded pl"), events);
    }

    @Test
    public void wrongCallsReturnNullAndLoadGivesUpWithoutInit() {
        // Each wrong call returns null: an empty placement here, an Application instead of an
        // activity next, and then the MAX mode.
        assertNull(adapter.load(activity, FULLSCREEN, null, "", this));
        assertNull(adapter.load(activity.getApplication(), FULLSCREEN, null, "pl", this));
        assertNull(adapter.load(activity, MAX, null, "pl", this));
        adapter.load(activity, FULLSCREEN, null, "pl", this);
        // Without init the load keeps waiting; after 18 seconds nothing has been reported, and by
        // 21 seconds it gives up with error -1.
        main.idleFor(Duration.ofSeconds(18));
        assertTrue(events.isEmpty());
        main.idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("failed pl -1"), events);
    }
}
