/*
 * Empties the app's cache folder, reached through the Unity activity's Application, by deleting
 * its contents recursively while leaving the folder itself in place.
 */
package com.ZalvaLix.system;

import java.io.File;

public class CacheReleaser {

    /**
     * Deletes the files in the app's cache folder.
     */
    public static void release() {
        delete(AdFlags.getContext().getCacheDir().listFiles());
    }

    private static void delete(File[] files) {
        if (files == null) return;
        for (File file : files) {
            // Children are deleted first so that a folder is already empty when it is deleted;
            // listFiles() returns null for a plain file, which ends the recursion.
            delete(file.listFiles());
            file.delete();
        }
    }
}
