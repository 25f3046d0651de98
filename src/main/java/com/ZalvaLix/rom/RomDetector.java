/*
 * Identifies the device ROM by reading each ROM's version system property in enum order. The first
 * non-empty value wins; when none is found the result is STOCK with the Android release string.
 */
package com.ZalvaLix.rom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class RomDetector {

    public static RomInfo detect(Context context) {
        for (RomInfo.Rom rom : RomInfo.Rom.values()) {
            // STOCK has no property, so it is never matched here and serves only as the fallback
            // below.
            if (rom.versionProperty == null) continue;
            String version = getSystemProperty(rom.versionProperty);
            if (!TextUtils.isEmpty(version)) return new RomInfo(rom, version);
        }
        return new RomInfo(RomInfo.Rom.STOCK, Build.VERSION.RELEASE);
    }

    // SystemProperties is hidden API, so it is reached by reflection.
    private static String getSystemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure yields null, which TextUtils.isEmpty treats the same as an
            // absent property.
            return null;
        }
    }
}
