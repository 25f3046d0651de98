package com.ZalvaLix.system;

public class ResourceReleaser {

    /**
     * Asks the runtime to collect unreferenced memory.
     */
    public static void release() {
        // Only a hint; the runtime may ignore it.
        System.gc();
    }
}
