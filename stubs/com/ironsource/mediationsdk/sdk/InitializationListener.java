// Stand-in for IronSource (LevelPlay): callback for the end of SDK initialization.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
