/*
 * Stand-in for androidx.appcompat's AppCompatDelegate (not served by the registries here): keeps the
 * app-wide night mode, which AppCompatActivity applies to each activity's configuration.
 */
package androidx.appcompat.app;

import android.content.res.Configuration;

public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;

    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }

    /** The configuration's night bits for a mode, or 0 to follow the system. */
    static int toUiModeNight(int mode) {
        if (mode == MODE_NIGHT_YES) return Configuration.UI_MODE_NIGHT_YES;
        if (mode == MODE_NIGHT_NO) return Configuration.UI_MODE_NIGHT_NO;
        return 0;
    }
}
