package com.plugin.system;

/**
 * The global switch that AdManager.initAds reads.
 */
public class AdSwitch {
    /**
     * Not volatile, so a write on another thread may not be seen.
     */
    public static boolean enabled = true;
}
