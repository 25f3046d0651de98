/*
 * Runs the app's ad and SDK code through one Robolectric run in a fixed order and prints each
 * result. The order is: preferences from -Dpref properties, SDK start-up, the AdMob full-screen
 * managers, the banner waterfall, three adapters through one load-check-show path, and the
 * ByteBuffer helpers. The stubs post their callbacks to the main looper, and advance() runs them,
 * delayed ones included. For that reason each call that posts is followed by advance() before its
 * result is read.
 */
package com.branefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvaLix.adtracking.AdNetworkType;
import com.ZalvaLix.interstitial.AdAdapter;
import com.ZalvaLix.interstitial.BufferUtil;
import com.ZalvaLix.interstitial.FullscreenAdAdapter;
import com.ZalvaLix.interstitial.InterstitialAdManager;
import com.ZalvaLix.interstitial.InterstitialAdapter;
import com.ZalvaLix.system.AdFlags;
import com.ZalvaLix.system.SdkBootstrap;
import com.app.ads.listener.AdLoadListener;
import com.app.ads.listener.AdShowListener;
import com.branefen.ads.AdFormat;
import com.branefen.ads.AdLoadMode;
import com.branefen.ads.AdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * Plays the Unity host's part (and the app's mediation code's) under Robolectric: it starts every
 * job of the library and prints what happens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Routes android.util.Log output, such as the stubs' tagged lines, to stdout next to the
        // -> lines, so each SDK log sits beside the step that caused it.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any library call, so code that reads the Unity player's current activity gets
        // this one.
        UnityPlayer.currentActivity = activity;
        // Done before start-up, so anything start-up reads from the default preferences already
        // holds the -Dpref values.
        writePreferences();

        step("SDK start-up");
        SdkBootstrap.initialize(activity);
        SdkBootstrap.initFirebaseAnalytics();
        advance();
        print("mobileAdsReady=" + AdFlags.mobileAdsReady + " ironSourceReady=" + AdFlags.ironSourceReady);

        step("AdMob full-screen ads");
        // Listeners and trackers go in before initialize, so a load or close it sets off already
        // has someone to report to.
        AdManager.assignInterstitialListener(unitId -> print("interstitial loaded " + unitId));
        AdManager.assignRewardListener(unitId -> print("rewarded loaded " + unitId));
        AdManager.setAppOpenListener(unitId -> print("app-open loaded " + unitId));
        AdManager.assignInterstitialTracker((unitId, millis) -> print("interstitial closed " + unitId + " after " + millis + " ms"));
        AdManager.assignRewardedTracker((unitId, millis) -> print("rewarded closed " + unitId + " after " + millis + " ms"));
        AdManager.assignAppOpenTracker((unitId, millis) -> print("app-open closed " + unitId + " after " + millis + " ms"));
        AdManager.initialize(activity);
        advance();
        print("ready: interstitial=" + AdManager.isInterstitialReady() + " rewarded=" + AdManager.isRewardedReady()
                + " appOpen=" + AdManager.isAppOpenReady());
        // Each show is followed by advance(), so the callbacks it posted, the close included,
        // print before the next show begins.
        AdManager.showInterstitialAd();
        advance();
        AdManager.showRewardedAd(unitId -> print("reward earned " + unitId));
        advance();
        AdManager.showAppOpenAd();
        advance();

        step("Banner waterfall");
        com.branefen.ads.InterstitialAdManager.attachActivity(activity);
        // Runs before the looper is idled, so no load callback posted by attachActivity has been
        // delivered yet.
        print("tryShowAd before the load: " + com.branefen.ads.InterstitialAdManager.tryShowAd());
        advance();
        printBanners(activity);
        com.branefen.ads.InterstitialAdManager.hideAd();
        printBanners(activity);

        step("AppLovin MAX adapter");
        runAdapter(activity, new InterstitialAdapter(), AdLoadMode.MAX, AdNetworkType.APPLOVIN, "max-interstitial");
        step("IronSource adapter");
        runAdapter(activity, new FullscreenAdAdapter(), AdLoadMode.FULLSCREEN, AdNetworkType.IRONSOURCE, "DefaultInterstitial");
        step("AdMob scheduled adapter");
        runAdapter(activity, new InterstitialAdManager(activity.getApplication()), AdLoadMode.SCHEDULED, null,
                "ca-app-pub-3940256099942544/1033173712");

        step("Buffer helpers");
        // After the put, position is 3, limit 8 and capacity 8; the helpers start from this state.
        ByteBuffer buffer = ByteBuffer.allocate(8).put(new byte[]{1, 2, 3});
        BufferUtil.flipBuffer(buffer);
        print("after flip: position=" + buffer.position() + " limit=" + buffer.limit());
        BufferUtil.setPosition(buffer, 2);
        BufferUtil.setLimit(buffer, 3);
        // remaining() is limit minus position, so it reads 1 when the two calls leave position 2
        // and limit 3.
        print("after setPosition(2), setLimit(3): remaining=" + buffer.remaining());
        BufferUtil.clearBuffer(buffer);
        print("after clear: limit=" + buffer.limit());
    }

    // As the app's mediation code: load, check, show, with a listener that prints the events.
    private static void runAdapter(Activity activity, AdAdapter.AdAdapterListener adapter, AdLoadMode mode,
                                   AdNetworkType network, String unitId) {
        // One Recorder takes both the load and the show events, so both phases print in a single
        // stream.
        Recorder recorder = new Recorder();
        Object ad = adapter.load(activity, mode, network, unitId, recorder);
        // Lets the posted load result land before isReady is asked; without it, ready would be
        // read before any load callback ran.
        advance();
        print("ready=" + adapter.isReady(ad));
        // Show is called whatever isReady said, so the failure callbacks of a show that was not
        // ready print as well.
        adapter.show(activity, ad, network, recorder);
        advance();
    }

    /**
     * Writes each -Dpref.KEY=VALUE into the app's preferences, typed as KEY's getter reads it,
     * all but the purchase flag.
     */
    private static void writePreferences() {
        // The name packageName + "_preferences" with mode 0 (MODE_PRIVATE) is the file that
        // PreferenceManager's default preferences use, so code reading the defaults sees these
        // values.
        SharedPreferences.Editor editor = AdFlags.getContext().getSharedPreferences(
                AdFlags.getContext().getPackageName() + "_preferences", 0).edit();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (!name.startsWith("pref.")) continue;
            // Drops the five-character "pref." prefix: -Dpref.getRewardedPercent=30 becomes key
            // getRewardedPercent, stored as int 30.
            String key = name.substring(5);
            if (key.equals("isVIP")) continue; // set after a purchase only, never by a start
            String value = System.getProperty(name);
            // parseBoolean gives false for anything but "true" in any case; a non-number for
            // getRewardedPercent throws before commit, so nothing is saved.
            if (key.startsWith("is")) editor.putBoolean(key, Boolean.parseBoolean(value));
            else if (key.equals("getRewardedPercent")) editor.putInt(key, Integer.parseInt(value));
            else editor.putString(key, value);
            print("preference " + key + "=" + value);
        }
        // commit writes synchronously, so the values are stored before this method returns and
        // start-up begins.
        editor.commit();
    }

    private static void printBanners(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View banner = content.getChildAt(i);
            print(banner.getClass().getSimpleName() + (banner.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        }
    }

    private static void advance() {
        // Runs every main-looper task due within three seconds of simulated time, which covers the
        // MAX stub's 1000 ms close; anything later waits for the next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void step(String name) {
        System.out.println();
        System.out.println("== " + name);
    }

    private static void print(String line) {
        System.out.println("-> " + line);
    }

    /**
     * The second onLoaded overload also names the network that served the ad.
     */
    private static class Recorder implements AdLoadListener, AdShowListener {
        @Override
        public void onLoadStarted(AdFormat format, AdLoadMode mode, Object ad, String unitId) {
            print(mode + " load started " + unitId);
        }

        @Override
        public void onLoaded(AdFormat format, AdLoadMode mode, Object ad, String unitId) {
            print(mode + " loaded " + unitId);
        }

        @Override
        public void onLoaded(AdFormat format, AdLoadMode mode, Object ad, String unitId, String networkName) {
            print(mode + " loaded " + unitId + " from " + networkName);
        }

        @Override
        public void onLoadFailed(AdFormat format, AdLoadMode mode, Object ad, String unitId, Object error) {
            print(mode + " load failed " + unitId + ": " + error);
        }

        @Override
        public void onAdShown(AdFormat format, AdLoadMode mode, Object ad, int value) {
            print(mode + " shown");
        }

        @Override
        public void onAdClosed(AdFormat format, AdLoadMode mode, Object ad, String unitId) {
            print(mode + " closed " + unitId);
        }
    }
}
