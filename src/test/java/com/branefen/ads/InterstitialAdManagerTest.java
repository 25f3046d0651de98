/*
 * Drives this package's InterstitialAdManager, which places a single banner view in the activity's
 * content. It works through three stages: an AdView, a MaxAdView and an IronSourceBannerLayout.
 * setUp uses reflection to reset the manager's statics, AdDisplayHelper, the AdCoordinator
 * singleton, IronSource and the AppLovin singleton. It then enables every stage and autoLoad while
 * turning fallback and deferredShow off, so each test starts at stage 0 with nothing loaded. The
 * tests check when a requested banner becomes visible and how hideAd, VIP and ads-off affect it.
 * They also cover which stage the remote keys select, moving the banner to a new activity, and
 * advancing to the next stage after a close or a failed load.
 */
package com.branefen.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        prefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Stage 0 is where the tests expect the AdView banner to be used.
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "stage", 0);
        for (String f : new String[]{"showing", "pendingShow", "adLoaded"})
            ReflectionHelpers.setStaticField(InterstitialAdManager.class, f, false);
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "primaryAd", null);
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "currentActivity", null);
        // The chained assignment sets all five flags to true.
        InterstitialAdManager.usePrimaryAd = InterstitialAdManager.useSecondaryAd = InterstitialAdManager.useTertiaryAd
                = InterstitialAdManager.enabled = InterstitialAdManager.autoLoad = true;
        InterstitialAdManager.fallbackEnabled = InterstitialAdManager.deferredShow = false;
        ReflectionHelpers.setStaticField(AdDisplayHelper.class, "adView", null);
        ReflectionHelpers.setStaticField(AdDisplayHelper.class, "loaded", false);
        AdCoordinator coordinator = AdCoordinator.getInstance();
        ReflectionHelpers.setField(coordinator, "banner", null);
        ReflectionHelpers.setField(coordinator, "bannerLoaded", false);
        ReflectionHelpers.setField(coordinator, "fallback", null);
        ReflectionHelpers.setField(coordinator, "fallbackLoaded", false);
        ReflectionHelpers.setStaticField(IronSource.class, "initialized", false);
        ReflectionHelpers.setStaticField(AppLovinSdk.class, "instance", null);
    }

    /**
     * Advances the looper clock by ms, running every task that falls due on the way.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The one banner in the activity's content view.
    private static View only(Activity a) {
        // The banner is expected to be the content view's only child, so a second banner left
        // behind would fail the assertion.
        ViewGroup content = a.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0);
    }

    // The game attaches and asks before anything loaded; the banner that shows once loaded.
    private View shown() {
        InterstitialAdManager.attachActivity(activity);
        // Nothing has loaded yet, so the show is only requested. 2000 ms covers the load plus the
        // one-second delay before the banner appears.
        assertFalse(InterstitialAdManager.tryShowAd());
        idle(2000);
        View banner = only(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        return banner;
    }

    @Test
    public void primaryBannerShowsASecondAfterItsLoadAndHideAdHidesIt() {
        InterstitialAdManager.attachActivity(activity);
        assertFalse(InterstitialAdManager.tryShowAd());
        // At 999 ms the banner is attached but GONE; one more millisecond makes it VISIBLE.
        idle(999);
        View banner = only(activity);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        InterstitialAdManager.hideAd();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void hideAdDropsThePendingShowAndVipOrAdsOffAnswerTrueAndHide() {
        InterstitialAdManager.attachActivity(activity);
        assertFalse(InterstitialAdManager.tryShowAd());
        // hideAd before the load drops the pending request, so the banner stays GONE after 2000
        // ms.
        InterstitialAdManager.hideAd();
        idle(2000);
        View banner = only(activity);
        assertEquals(View.GONE, banner.getVisibility());
        // With default preferences, tryShowAd shows the loaded banner. Setting isVIP to true, or
        // isAdsEnabled to false, makes it return true while hiding the banner; clearing the
        // preferences restores the defaults for the next key.
        for (String key : new String[]{"isVIP", "isAdsEnabled"}) {
            assertTrue(InterstitialAdManager.tryShowAd());
            assertEquals(View.VISIBLE, banner.getVisibility());
            prefs.edit().putBoolean(key, key.equals("isVIP")).commit();
            assertTrue(InterstitialAdManager.tryShowAd());
            assertEquals(View.GONE, banner.getVisibility());
            prefs.edit().clear().commit();
        }
    }

    @Test
    public void eachStageShowsWhenTheOnesBeforeAreDisabledRemotelyAndMovesToANewActivity() {
        Class<?>[] stages = {AdView.class, MaxAdView.class, IronSourceBannerLayout.class};
        String[] keys = {"isPrimaryAdEnabled", "isSecondaryAdEnabled"};
        // setUp does not clear preferences, so a key disabled in round 1 stays disabled. By round
        // 2 both the primary and secondary stages are off, and IronSource's layout is expected.
        for (int i = 0; i < 3; i++) {
            // Called again to reset the statics and build a new activity for this round.
            setUp();
            if (i > 0) prefs.edit().putBoolean(keys[i - 1], false).commit();
            // Initializing both SDKs lets the secondary and tertiary stages load.
            AppLovinSdk.initializeSdk(activity, config -> { });
            IronSource.init(activity, "key", () -> { });
            idle(0);
            View banner = shown();
            assertEquals(stages[i], banner.getClass());
            Activity next = Robolectric.buildActivity(Activity.class).setup().get();
            // The same view object moves to the new activity's content and stays visible, leaving
            // the old content empty.
            InterstitialAdManager.onActivityCreated(next);
            assertSame(banner, only(next));
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }

    // Neither SDK is initialized, so the secondary and tertiary fail to load. The stand-in never
    // closes a banner, so its AdListener is called as AdMob does when the user comes back.
    @Test
    public void closedPrimaryAndFailedLoadsMoveToTheNextStageAndRoundAgain() {
        View first = shown();
        // Reads the AdView's adListener field to call onAdClosed directly.
        ReflectionHelpers.<AdListener>getField(first, "adListener").onAdClosed();
        // Closing the primary switches to the secondary stage at once, before any idling.
        assertTrue(only(activity) instanceof MaxAdView);
        idle(2000);
        // The tertiary was loaded and, failing, destroyed before the round came back to the primary.
        assertTrue(ShadowLog.getLogsForTag("IronSource").stream().anyMatch(l -> l.msg.startsWith("destroyBanner")));
        // After both failures the round returns to stage 0 with a new AdView instance, which
        // becomes visible.
        View again = only(activity);
        assertTrue(again instanceof AdView);
        assertNotSame(first, again);
        assertEquals(View.VISIBLE, again.getVisibility());
    }
}
