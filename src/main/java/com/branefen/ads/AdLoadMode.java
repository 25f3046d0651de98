/*
 * Load modes an adapter receives; the adapter test expects the fullscreen adapter to refuse MAX.
 */
package com.branefen.ads;

public enum AdLoadMode {
    MAX,
    FULLSCREEN,
    SCHEDULED
}
