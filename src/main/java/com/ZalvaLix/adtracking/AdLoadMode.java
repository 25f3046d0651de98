package com.ZalvaLix.adtracking;

/**
 * The load stages that the ad event rules name.
 */
public enum AdLoadMode {
    /**
     * Each name becomes the middle part of a rule key, for example BANNER_LOAD.
     */
    LOAD,
    READY,
    SHOW
}
