/*
 * Tests the main screen: its menu rows open their screens, the accessibility row turns the service
 * on or falls back to a dialog when the secure-settings write throws, and start-up prompts follow
 * in order. setUp builds a fresh MainActivity, which shows the battery prompt first; later
 * launches show the next unanswered prompt. Answered prompts are kept in PttPreferences, so tests
 * mark earlier ones answered to reach later ones.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.TALSATIA.ptt.core.AboutActivity;
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandardMainTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clearAccessibility() {
        // An empty enabled_accessibility_services value means no service is on, so the row takes
        // its enabling path.
        Settings.Secure.putString(main.getContentResolver(), "enabled_accessibility_services", "");
    }

    /** Menu rows 0-4 and the log row each open their screen, and that screen runs. */
    @Test
    public void menuRowsOpenScreens() {
        int[] rows = {R.id.section_dream_sdk, R.id.btn_key_settings, R.id.btn_shortcut_settings,
                R.id.btn_about, R.id.btn_system_settings};
        Class<?>[] screens = {DreamSdkSettingsActivity.class, RuleListActivity.class,
                ShortcutListActivity.class, AboutActivity.class, SystemSettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row starts one activity, which is taken and built so a crash in that screen
            // fails this test.
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
        // The log row is checked through its handler, called with a null view.
        main.openLogViewer(null);
        assertEquals(LogViewerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accessibilityRowAlreadyOn() {
        // The fresh activity already counts the service as enabled, so the click only shows a
        // toast.
        assertTrue(main.isAccessibilityServiceEnabled());
        main.findViewById(R.id.section_accessibility).performClick();
        assertEquals("无障碍服务已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accessibilityRowEnablesItself() {
        clearAccessibility();
        // Refreshes the status view after the setting was cleared, so the later status check
        // reflects the click.
        main.updateAccessibilityUi();
        main.findViewById(R.id.section_accessibility).performClick();
        assertEquals("已自动开启无障碍服务", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isAccessibilityServiceEnabled());
        assertTrue(main.accessibilityStatusView.getText().toString().contains("已开启"));
    }

    /** A device without WRITE_SECURE_SETTINGS refuses the write. */
    @Implements(Settings.Secure.class)
    public static class ShadowDeniedSecure extends ShadowSettings.ShadowSecure {
        @Implementation
        protected static boolean putString(ContentResolver cr, String name, String value) {
            throw new SecurityException("WRITE_SECURE_SETTINGS not granted");
        }
    }

    @Test
    @Config(shadows = ShadowDeniedSecure.class)
    public void accessibilityRowFallsBackToDialog() {
        // The key is removed rather than set empty, because putString now throws; the check then
        // reports false.
        ShadowSettings.ShadowSecure.remove("enabled_accessibility_services");
        assertFalse(main.isAccessibilityServiceEnabled());
        main.findViewById(R.id.section_accessibility).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the missing permission, and the negative button opens the system
        // accessibility settings.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("WRITE_SECURE_SETTINGS"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The battery prompt's button asks for the exemption; the next start shows the overlay prompt. */
    @Test
    public void batteryPromptThenOverlayPrompt() {
        AlertDialog battery = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.battery_whitelist_dialog_title), shadowOf(battery).getTitle().toString());
        battery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                shadowOf(main).getNextStartedActivity().getAction());
        // The positive button both requests the exemption and marks the prompt shown, so the next
        // launch goes on to the overlay prompt.
        assertTrue(PttPreferences.isBatteryWhitelistPrompted(main));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("悬浮窗权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Once the other prompts are answered, the permission guide asks for the permissions (1001). */
    @Test
    public void permissionGuideRequestsPermissions() {
        // Both earlier prompts marked answered, so this launch shows the permission guide.
        PttPreferences.setBatteryWhitelistPrompted(main, true);
        PttPreferences.setOverlayGuidancePrompted(main, true);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(next).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertTrue(PttPreferences.getBoolean(next, "permission_guided_v2", false));
        // An int array starts at 0, which is PERMISSION_GRANTED, so only entry 1 is denied and the
        // toast reports 1 missing permission.
        int[] results = new int[request.requestedPermissions.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        next.onRequestPermissionsResult(1001, request.requestedPermissions, results);
        assertEquals("1 项权限未授予，相关功能不可用", ShadowToast.getTextOfLatestToast());
    }
}
