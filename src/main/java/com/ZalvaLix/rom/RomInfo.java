package com.ZalvaLix.rom;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomInfo {

    /**
     * Stock Android, and the ROMs told apart by the system property that holds their version.
     */
    public enum Rom {
        /**
         * STOCK must keep a null property: detect skips it and uses it as the fallback.
         */
        STOCK(null),
        MIUI("ro.miui.ui.version.name"),
        EMUI("ro.build.version.emui"),
        COLOROS("ro.build.version.opporom");

        final String versionProperty;

        Rom(String versionProperty) {
            this.versionProperty = versionProperty;
        }
    }

    private final Rom rom;
    private final String version;

    RomInfo(Rom rom, String version) {
        this.rom = rom;
        this.version = version;
    }

    public Rom getRom() {
        return rom;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The first number in the version, for example 10 for "EmotionUI_10.1.0"; 0 when it has none.
     */
    public int getBaseVersion() {
        // For STOCK the version is Build.VERSION.RELEASE, so "13" gives 13 and "8.1.0" gives 8.
        Matcher matcher = Pattern.compile("\\d+").matcher(version);
        // A digit run too large for an int throws NumberFormatException.
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }
}
