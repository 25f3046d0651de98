// Stand-in for IronSource (LevelPlay): the placement an ad was shown for.
package com.ironsource.mediationsdk.model;

/**
 * Unlike the SDK's class, no getters: name and reward are unreadable.
 */
public class Placement {
    private final String name;

    public Placement(String name) {
        this.name = name;
    }
}
