/*
 * Sets up the app's analytics and ad-network SDKs and registers its ad-event tracking rules.
 * initialize is the entry point: a static flag makes later calls return early, then initSdks
 * configures AppMetrica, Pangle, Meta, AppLovin, Google Mobile Ads and IronSource, but only in the
 * main process, and configureAdTracking registers the rules. SDK completion callbacks record
 * readiness in AdFlags. Firebase Analytics is set up separately through initFirebaseAnalytics,
 * which initialize does not call.
 */
package com.ZalvaLix.system;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.ZalvaLix.adtracking.AdFormat;
import com.ZalvaLix.adtracking.AdLoadMode;
import com.ZalvaLix.adtracking.AdNetworkType;
import com.ZalvaLix.adtracking.EventName;
import com.ZalvaLix.android.R;
import androidx.annotation.NonNull;
import com.ZalvaLix.events.EventRuleBuilder;
import com.ZalvaLix.rom.RomDetector;
import com.ZalvaLix.rom.RomInfo;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.sdk.utils.Logger;
import com.yandex.metrica.DeferredDeeplinkListener;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SdkBootstrap {
    /**
     * Set to true before any SDK work starts and never reset, so it reports that initialization
     * began, not that the SDKs finished.
     */
    private static volatile boolean initialized = false;

    /**
     * Compares the app's package name with the current process name, so secondary processes skip
     * every SDK here.
     */
    private static void initSdks(Activity activity) {
        // Only the main process initializes the SDKs
        if (AdFlags.getContext().getPackageName().equals(WindowUtils.getCurrentProcessName(activity))) {
            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(activity.getResources().getString(R.string.appmetrica_api_key));
            if (AdFlags.debug) {
                configBuilder.withLogs();
            }
            // Crash reporting, including native crashes, is on only when debug is off.
            configBuilder.withCrashReporting(!AdFlags.debug);
            configBuilder.withNativeCrashReporting(!AdFlags.debug);
            YandexMetrica.activate(activity.getApplicationContext(), configBuilder.build());
            YandexMetrica.enableActivityAutoTracking(AdFlags.getContext());
            AdRevenueLogger.init();
            // A loaded deferred deeplink is passed to DeeplinkHandler and also logged through
            // AdRevenueLogger; errors are ignored.
            YandexMetrica.requestDeferredDeeplink(new DeferredDeeplinkListener() {
                @Override
                public void onDeeplinkLoaded(@NonNull String deeplink) {
                    DeeplinkHandler.handle(deeplink);
                    AdRevenueLogger.track("AppMetricaDeeplink", "", deeplink);
                }

                @Override
                public void onError(@NonNull DeferredDeeplinkListener.Error error, String referrer) {
                }
            });
            // Pangle runs with multi-process support off, and both callbacks are empty, so its
            // init result is not recorded anywhere.
            PAGSdk.init(activity, new PAGConfig.Builder().appId(AdFlags.getContext().getResources().getString(R.string.pangle_app_id)).supportMultiProcess(false).debugLog(AdFlags.debug).build(), new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String message) {
                }
            });
            AdSettings.setDataProcessingOptions(new String[0]);
            AdSettings.setMixedAudience(false);
            // These privacy and consent values are fixed constants here and are not read from any
            // user choice in this method.
            AppLovinPrivacySettings.setHasUserConsent(true, activity);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);
            AppLovinPrivacySettings.setDoNotSell(false, activity);
            IronSource.setConsent(true);
            IronSource.setMetaData("is_child_directed", "false");
            IronSource.setMetaData("do_not_sell", "false");
            IronSource.setMetaData("is_deviceid_optout", "false");
            IronSource.setMetaData("Google_Family_Self_Certified_SDKS", "false");
            // The AppLovin settings and mediation provider are applied before initializeSdk is
            // called.
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(AdFlags.debug);
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            AppLovinSdk.getInstance(activity).getSettings().setTestDeviceAdvertisingIds(Arrays.asList(new String[0]));
            AppLovinSdk.initializeSdk(activity, SdkBootstrap::onAppLovinConfigured);
            // Catching Throwable keeps a Mobile Ads failure from stopping the IronSource setup
            // below; in that case mobileAdsReady stays false.
            try {
                MobileAds.initialize(activity, SdkBootstrap::onMobileAdsInitialized);
            } catch (Throwable unused) {
            }
            IronSource.init(activity, AdFlags.getContext().getString(R.string.ironsource_app_key), SdkBootstrap::onIronSourceInitialized);
            IronSource.setAdaptersDebug(AdFlags.debug);
            // Debug builds also turn on IronSource logging at level 3 and run its integration
            // check against this activity.
            if (AdFlags.debug) {
                Logger.enableLogging(3);
                IntegrationHelper.validateIntegration(activity);
            }
        }
    }

    /**
     * Registers one rule set that maps an ad format and load mode to an event name. Only the
     * rewarded LOAD and READY rules name a network (AppLovin or IronSource); all the others pass
     * null. Tag and category come from string resources.
     */
    private static void configureAdTracking() {
        new EventRuleBuilder.Builder(AdFlags.getContext()).addRule(AdFormat.BANNER, AdLoadMode.LOAD, null, EventName.AD_REQUEST).addRule(AdFormat.BANNER, AdLoadMode.SHOW, null, EventName.AD_SHOW).addRule(AdFormat.REWARDED, AdLoadMode.LOAD, AdNetworkType.APPLOVIN, EventName.AD_LOAD_APPLOVIN).addRule(AdFormat.REWARDED, AdLoadMode.LOAD, AdNetworkType.IRONSOURCE, EventName.AD_LOAD_IRONSOURCE).addRule(AdFormat.REWARDED, AdLoadMode.READY, AdNetworkType.APPLOVIN, EventName.AD_READY_APPLOVIN).addRule(AdFormat.REWARDED, AdLoadMode.READY, AdNetworkType.IRONSOURCE, EventName.AD_READY_IRONSOURCE).addRule(AdFormat.REWARDED, AdLoadMode.SHOW, null, EventName.AD_REWARD).addRule(AdFormat.INTERSTITIAL, AdLoadMode.SHOW, null, EventName.AD_CLICK).addRule(AdFormat.INTERSTITIAL, AdLoadMode.LOAD, null, EventName.AD_IMPRESSION).addRule(AdFormat.APP_OPEN, AdLoadMode.SHOW, null, EventName.AD_CLOSE).addRule(AdFormat.NATIVE, AdLoadMode.SHOW, null, EventName.AD_FAIL).addRule(AdFormat.MREC, AdLoadMode.SHOW, null, EventName.AD_ERROR).addRule(AdFormat.OFFERWALL, AdLoadMode.SHOW, null, EventName.AD_REVENUE).setTag(AdFlags.getContext().getString(R.string.event_rules_tag)).setCategory(AdFlags.getContext().getString(R.string.event_rules_category)).build().register();
    }

    /**
     * Must be called by the app itself, because initialize does not call it; FirebaseApp is
     * initialized before the analytics instance is fetched.
     */
    public static void initFirebaseAnalytics() {
        FirebaseApp.initializeApp(AdFlags.getContext());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AdFlags.getContext());
        // One hour gives a session timeout of 3,600,000 ms.
        firebaseAnalytics.setSessionTimeoutDuration(TimeUnit.HOURS.toMillis(1L));
        Bundle bundle = new Bundle();
        // Default parameters are attached to every event this instance logs, so each one carries
        // extend_session=1.
        bundle.putInt("extend_session", 1);
        firebaseAnalytics.setDefaultEventParameters(bundle);
        RomInfo romInfo = RomDetector.detect(AdFlags.getContext());
        firebaseAnalytics.setUserProperty("BRAND", Build.BRAND);
        firebaseAnalytics.setUserProperty("DEVICE", Build.DEVICE);
        firebaseAnalytics.setUserProperty("MODEL", Build.MODEL);
        firebaseAnalytics.setUserProperty("Rom", romInfo.getRom().name());
        // User properties are strings, so the numeric ROM base version is converted first; SDK_INT
        // below is handled the same way.
        firebaseAnalytics.setUserProperty("RomBaseVersion", Integer.toString(romInfo.getBaseVersion()));
        firebaseAnalytics.setUserProperty("RomVersion", romInfo.getVersion());
        firebaseAnalytics.setUserProperty("SDK", Integer.toString(Build.VERSION.SDK_INT));
    }

    /**
     * The flag is set even when initSdks skips setup in a secondary process, and
     * configureAdTracking still runs in that case.
     */
    public static void initialize(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        initSdks(activity);
        configureAdTracking();
    }

    /**
     * Completion callback passed to IronSource.init; it marks IronSource as ready for code that
     * reads AdFlags.
     */
    private static void onIronSourceInitialized() {
        AdFlags.ironSourceReady = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * AppLovin completion is ignored, so AdFlags gets no AppLovin readiness flag from here.
     */
    private static void onAppLovinConfigured(AppLovinSdkConfiguration appLovinSdkConfiguration) {
    }

    /**
     * Marks Mobile Ads ready once the callback fires, without checking the per-adapter status it
     * receives.
     */
    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        AdFlags.mobileAdsReady = true;
    }
}
