// Stand-in for the Unity engine's player: holds the activity Unity runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity Unity runs; set by the host (or a test). */
    public static Activity currentActivity;
}
