/*
 * Holds app-wide settings as static fields read through the singleton `INSTANCE`, with all values
 * fixed when the class loads. `UserPrefs` takes `prefsName` from here to open its preferences
 * file.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public final class AppConstants {

    /**
     * Set in the static block between the two rounds of assignments; the getters read static
     * fields, so they return the current values whichever round ran last.
     */
    public static final AppConstants INSTANCE;

    @NotNull
    private static java.lang.String majorVersion;
    @NotNull
    private static java.lang.String minAge;
    private static long expiryDays;


    private static int retryLimit;

    // The temp id sent when none is saved; UserPrefs.getTempId falls back to the same value.
    private static final java.lang.String defaultTempId = "13";

    public final java.lang.String getDefaultTempId() {
        return defaultTempId;
    }

    public final java.lang.String getMajorVersion() {
        return majorVersion;
    }

    public final long getExpiryDays() {
        return expiryDays;
    }

    public final java.lang.String getMinAge() {
        return minAge;
    }

    public final java.lang.String getPrefsName() {
        return prefsName;
    }

    public final int getRetryLimit() {
        return retryLimit;
    }

    /**
     * Declared after its getter, which is legal, because the getter reads the field only when
     * called.
     */
    private static java.lang.String prefsName;


    private AppConstants() {
    }

    static {
        majorVersion = "3";
        minAge = "13";
        expiryDays = 365L;
        prefsName = "HK_PREFERENCES";
        retryLimit = 6;


        // The assignments below repeat the earlier ones with the same literals, and the later one
        // is final, so a changed value must be edited in both places.
        INSTANCE = new AppConstants();

        majorVersion = "3";

        minAge = "13";

        expiryDays = 365L;

        prefsName = "HK_PREFERENCES";

        retryLimit = 6;
    }
}
