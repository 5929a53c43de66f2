/*
 * Robolectric tests of which screen the launcher entry activity opens, and of what the application
 * class sets up when it starts. route() can store an edition override in the max11_edition_debug
 * preferences. It then builds HytEntryActivity, checks that the activity finished itself, and
 * returns the Intent it started. The tests read that intent's target class and its touch_edition
 * extra. Detection is fed through the touchscreen system feature and HytRadio.install, and each
 * later route() call inside a test sees all state set by the lines before it.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.TALSATIA.ptt.dream.HytEntryActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.dream.HytPocCardWidget1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StandardRoutingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null override leaves the stored value alone; any non-null value, even an empty one,
     * overwrites what an earlier call stored.
     */
    private Intent route(String override) {
        if (override != null) {
            // commit() writes synchronously, so the override is in place before the entry activity
            // below reads it.
            app.getSharedPreferences("max11_edition_debug", 0).edit().putString("edition_override", override).commit();
        }
        // setup() drives create, start and resume, and the entry activity must pick its target and
        // finish within them.
        HytEntryActivity entry = Robolectric.buildActivity(HytEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        return shadowOf(entry).getNextStartedActivity();
    }

    /** The override a user sets wins over detection: hyt, touch (with the extra) and standard. */
    @Test
    public void overrideChoosesEdition() {
        // A touchscreen is reported on purpose: the hyt override must still give no touch_edition
        // extra, which shows the override beats detection.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.touchscreen", true);
        Intent hyt = route("hyt");
        assertEquals(HytMainActivity.class.getName(), hyt.getComponent().getClassName());
        assertFalse(hyt.getBooleanExtra("touch_edition", false));
        Intent touch = route("touch");
        assertEquals(HytMainActivity.class.getName(), touch.getComponent().getClassName());
        assertTrue(touch.getBooleanExtra("touch_edition", false));
        assertEquals(MainActivity.class.getName(), route("standard").getComponent().getClassName());
    }

    /** Without an override: a radio gets the HYT edition; else a touchscreen the touch one, none the standard one. */
    @Test
    public void detectionWithoutOverride() {
        // With no touchscreen and no radio installed yet, detection has to fall through to the
        // standard MainActivity.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.touchscreen", false);
        assertEquals(MainActivity.class.getName(), route(null).getComponent().getClassName());
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.touchscreen", true);
        // Overwrites the earlier null-case state with a non-null value, and the touchscreen is now
        // on, so detection picks the touch edition.
        Intent touch = route("");
        assertEquals(HytMainActivity.class.getName(), touch.getComponent().getClassName());
        assertTrue(touch.getBooleanExtra("touch_edition", false));
        // Once the radio is installed it wins over the touchscreen still set above, so the console
        // opens without the touch extra.
        HytRadio.install(app);
        Intent radio = route("");
        assertEquals(HytMainActivity.class.getName(), radio.getComponent().getClassName());
        assertFalse(radio.getBooleanExtra("touch_edition", false));
    }

    /** PttApplication.onCreate ran whole: accessibility written, keep-alive started, card widgets on. */
    @Test
    public void applicationSetsUp() {
        // Holds only because this class runs with the manifest's application class; the Widgets
        // tests replace it with plain Application through @Config.
        assertTrue(app instanceof PttApplication);
        // The setting is a colon-separated list, so contains() allows other services to be enabled
        // beside this one.
        String enabled = Settings.Secure.getString(app.getContentResolver(), "enabled_accessibility_services");
        assertTrue(enabled.contains("com.TALSATIA.ptt/.PTTAccessibilityService"));
        assertEquals(PttForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, HytPocCardWidget1.class)));
    }
}
