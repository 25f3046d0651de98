/*
 * A singleton facade over AppPreferences in which each getter reads one key. The six ad switches
 * default to true, while the VPN check and the three restriction or blocking flags default to
 * false. Unit ids default to an empty string, and the rewarded percentage defaults to 0.
 */
package com.branefen.config;

/**
 * Remote switches and unit ids. Each setting is read from AppPreferences under its getter's name;
 * an empty unit id means the string resource (or, for getRewardedUnitId, the interstitial path).
 */
public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    /**
     * Values are read on every call, so a changed preference takes effect on the next read.
     */
    private static boolean flag(String key, boolean defaultValue) {
        return AppPreferences.getInstance().getBoolean(key, defaultValue);
    }

    private static String text(String key) {
        // An absent key reads as an empty string.
        return AppPreferences.getInstance().getString(key, "");
    }

    public boolean isAdsEnabled() {
        return flag("isAdsEnabled", true);
    }

    public boolean isInterstitialEnabled() {
        return flag("isInterstitialEnabled", true);
    }

    public boolean isAppOpenEnabled() {
        return flag("isAppOpenEnabled", true);
    }

    public boolean isPrimaryAdEnabled() {
        return flag("isPrimaryAdEnabled", true);
    }

    public boolean isSecondaryAdEnabled() {
        return flag("isSecondaryAdEnabled", true);
    }

    public boolean isTertiaryAdEnabled() {
        return flag("isTertiaryAdEnabled", true);
    }

    // Blocks ad loads while a VPN or proxy is active.
    public boolean isVpnCheckEnabled() {
        return flag("isVpnCheckEnabled", false);
    }

    public boolean isFacebookRestricted() {
        return flag("isFacebookRestricted", false);
    }

    public boolean isAdmobRestricted() {
        return flag("isAdmobRestricted", false);
    }

    public boolean isLegacySdkBlocked() {
        return flag("isLegacySdkBlocked", false);
    }

    public int getRewardedPercent() {
        // Read as a percentage; the adapter test stores 100 here and then sees the placement shown
        // as a rewarded video.
        return AppPreferences.getInstance().getInt("getRewardedPercent", 0);
    }

    public String interstitialUnitId() {
        return text("interstitialUnitId");
    }

    public String rewardedUnitId() {
        return text("rewardedUnitId");
    }

    public String appOpenUnitId() {
        return text("appOpenUnitId");
    }

    public String bannerUnitId() {
        return text("bannerUnitId");
    }

    public String getRewardedUnitId() {
        return text("getRewardedUnitId");
    }
}
