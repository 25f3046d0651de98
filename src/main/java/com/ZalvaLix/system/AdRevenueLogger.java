/*
 * Turns ad callbacks into AppMetrica events. Revenue from AdMob ads, AppLovin MAX and IronSource
 * impressions is normalised into one "ad_revenue" event whose attributes are format, unit id,
 * value in micros, currency, precision and tag. track() sends free-form events with a category and
 * a value. Every path ends in report(), which drops the event while the started flag is false, so
 * events from before init() are lost rather than queued.
 */
package com.ZalvaLix.system;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports ad revenue and tracking events to AppMetrica. Nothing is reported before init(), which
 * SdkBootstrap calls right after activating AppMetrica.
 */
public class AdRevenueLogger {
    /**
     * Volatile so that SDK callbacks running on another thread see the flag once init() has set
     * it.
     */
    private static volatile boolean started;

    public static void init() {
        started = true;
    }

    public static void track(String name, String category, String value) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("category", category);
        attributes.put("value", value);
        report(name, attributes);
    }

    // The ad may be null: AdManager passes its field, which a dismiss has already cleared.
    public static void logInterstitialRevenue(InterstitialAd ad, AdValue adValue, String tag) {
        logAdValue("interstitial", ad == null ? null : ad.getAdUnitId(), adValue, tag);
    }

    public static void logRewardedRevenue(RewardedAd ad, AdValue adValue, String tag) {
        logAdValue("rewarded", ad == null ? null : ad.getAdUnitId(), adValue, tag);
    }

    public static void logAppOpenRevenue(AppOpenAd ad, AdValue adValue, String tag) {
        logAdValue("app_open", ad == null ? null : ad.getAdUnitId(), adValue, tag);
    }

    // MAX reports revenue in US dollars.
    public static void logRevenue(MaxAd ad, String tag) {
        // Dollars become micros to match AdValue; for example, a revenue of 0.0025 gives
        // Math.round(2500.0), which is 2500.
        logEvent(ad.getFormat().getLabel(), ad.getAdUnitId(), Math.round(ad.getRevenue() * 1_000_000), "USD",
                ad.getRevenuePrecision(), tag);
    }

    // IronSource reports revenue in US dollars, per placement.
    public static void logRevenue(ImpressionData data, String tag) {
        // A missing revenue is logged as 0 micros, avoiding a NullPointerException when unboxing
        // the Double.
        double revenue = data.getRevenue() == null ? 0 : data.getRevenue();
        // For IronSource, the placement fills the unit_id attribute and the ad unit fills the
        // format attribute.
        logEvent(data.getAdUnit(), data.getPlacement(), Math.round(revenue * 1_000_000), "USD", data.getPrecision(), tag);
    }

    private static void logAdValue(String format, String unitId, AdValue adValue, String tag) {
        // AdValue already holds micros and its own currency code, so no conversion is needed here.
        logEvent(format, unitId, adValue.getValueMicros(), adValue.getCurrencyCode(), adValue.getPrecisionType(), tag);
    }

    private static void logEvent(String format, String unitId, long valueMicros, String currency, Object precision, String tag) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("format", format);
        attributes.put("unit_id", unitId);
        attributes.put("value_micros", valueMicros);
        attributes.put("currency", currency);
        attributes.put("precision", precision);
        attributes.put("tag", tag);
        report("ad_revenue", attributes);
    }

    private static void report(String name, Map<String, Object> attributes) {
        if (!started) return;
        YandexMetrica.reportEvent(name, attributes);
    }
}
