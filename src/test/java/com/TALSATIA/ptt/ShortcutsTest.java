/*
 * Checks the shortcut screens against what ShortcutActions and PttPreferences store. A shortcut is
 * added, its key captured through the accessibility service and its trigger chosen, then a new
 * list screen shows it reloaded. Other tests cover the app-switch key cycling through a stored
 * list, adding apps to that list once, the press count each click mode gives, and key-reuse mode
 * falling back to 0 on the main looper's clock. Dialogs are driven through ShadowAlertDialog, and
 * queued main-looper work is run with idle() after clicks.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.KeyBinding;
import app.ui.ShortcutActions;
import app.ui.StringPair;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The shortcut list, the app-switch shortcut and its list, stored through ShortcutActions. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    /**
     * Preferences written here are seen by the service and activities built in the same test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fetched afresh at each step, since each confirm opens the next dialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void addCaptureSaveAndReload() {
        // The service exists before capture starts because the key that ends capture is fed to its
        // onKeyEvent.
        PTTAccessibilityService svc = Robolectric.setupService(PTTAccessibilityService.class);
        ShortcutListActivity list = Robolectric.buildActivity(ShortcutListActivity.class).setup().get();
        list.findViewById(R.id.btn_add_shortcut).performClick();
        shadowOf(dialog()).clickOnItem(3);                        // 🔦 手电筒
        // Confirming adds one card; the stored binding gets funcType 6, as asserted below.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The container's first child wraps the card, so the card is that child's child 0.
        ViewGroup card = (ViewGroup) ((ViewGroup) list.shortcutContainer.getChildAt(0)).getChildAt(0);
        card.findViewById(R.id.btn_capture_key).performClick();
        // A down event sent to the service ends capture; this KeyEvent constructor gives repeat
        // count 0.
        svc.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        shadowOf(Looper.getMainLooper()).idle();
        // Shown on the live card and stored before the trigger dialog ends (取消 keeps it too).
        assertEquals(KeyBinding.keyCodeName(KeyEvent.KEYCODE_F1),
                ((TextView) list.findViewById(R.id.tv_shortcut_key)).getText().toString());
        assertEquals(KeyEvent.KEYCODE_F1, ((KeyBinding) ShortcutActions.loadShortcuts(app).get(0)).keyCode);
        shadowOf(dialog()).clickOnItem(1);                        // 双击
        // Confirming the trigger dialog stores trigger 1 on the same binding.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reloaded binding holds funcType 6 for the flashlight, the F1 key and trigger 1.
        KeyBinding saved = (KeyBinding) ShortcutActions.loadShortcuts(app).get(0);
        assertEquals(6, saved.funcType);
        assertEquals(KeyEvent.KEYCODE_F1, saved.keyCode);
        assertEquals(1, saved.trigger);
        assertEquals("双击", ((TextView) list.findViewById(R.id.tv_shortcut_trigger)).getText().toString());
        // A new list screen reads the stored shortcuts and shows the same key name and trigger
        // text.
        ShortcutListActivity again = Robolectric.buildActivity(ShortcutListActivity.class).setup().get();
        assertEquals(KeyBinding.keyCodeName(KeyEvent.KEYCODE_F1),
                ((TextView) again.findViewById(R.id.tv_shortcut_key)).getText().toString());
        assertEquals("双击", ((TextView) again.findViewById(R.id.tv_shortcut_trigger)).getText().toString());
    }

    @Test
    public void appSwitchKeyLaunchesNextApp() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Both packages get a launcher activity so an activity to start resolves for either.
        for (String pkg : new String[] {"com.example.one", "com.example.two"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, f);
        }
        // The list order, one then two, decides which app comes next.
        ShortcutActions.saveAppSwitchList(app, new ArrayList<>(Arrays.asList(
                new StringPair("com.example.one", "One"), new StringPair("com.example.two", "Two"))));
        KeyBinding kb = new KeyBinding();
        // funcType 2 selects the app switch; trigger keeps its default.
        kb.funcType = 2;
        kb.keyCode = KeyEvent.KEYCODE_F2;
        // Stored before the service connects, so the binding is already in place when
        // onServiceConnected runs.
        app.getSharedPreferences("ptt_shortcut_prefs", 0).edit()
                .putString("shortcuts", new JSONArray().put(kb.toJson()).toString()).apply();

        PTTAccessibilityService svc = Robolectric.setupService(PTTAccessibilityService.class);
        svc.onServiceConnected();
        // With one in front, the next entry, two, is started.
        svc.currentPackage = "com.example.one";
        svc.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));
        assertEquals("com.example.two", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        svc.currentPackage = "com.example.other";       // not in the list: each press moves on from the last
        for (String next : new String[] {"com.example.one", "com.example.two"}) {
            // An UP precedes each DOWN so every DOWN is a fresh press; from other, the first press
            // starts one and the second starts two.
            svc.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F2));
            svc.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));
            assertEquals(next, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        }
    }

    /** A click mode sets the presses a shortcut takes: long and single one, double two, triple three. */
    @Test
    public void clickModeSetsPressCount() {
        PttPreferences.setFlashlightClickMode(app, PttPreferences.CLICK_MODE_LONG);
        PttPreferences.setSosClickMode(app, PttPreferences.CLICK_MODE_DOUBLE);
        PttPreferences.setCameraClickMode(app, PttPreferences.CLICK_MODE_TRIPLE);
        // Function 1 follows the flashlight mode, 2 the SOS mode and 3 the camera mode: long gives
        // 1, double 2, triple 3, and function 4, with no mode set here, gives 1.
        assertEquals(1, PttPreferences.getShortcutClickCount(app, 1));
        assertEquals(2, PttPreferences.getShortcutClickCount(app, 2));
        assertEquals(3, PttPreferences.getShortcutClickCount(app, 3));
        assertEquals(1, PttPreferences.getShortcutClickCount(app, 4));
    }

    /** Apps are added through the picker; a second pick of the same package is refused. */
    @Test
    public void appSwitchAddsPickedAppOnce() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.one";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.example.one";
        pi.applicationInfo.nonLocalizedLabel = "One";
        shadowOf(app.getPackageManager()).installPackage(pi);
        // One package labelled One is installed, and the picker's row 0 is expected to be it, as
        // the result checks.
        AppSwitchSettingsActivity s = Robolectric.buildActivity(AppSwitchSettingsActivity.class).setup().get();
        s.findViewById(R.id.btn_add_app).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, pick).setup().get();
        shadowOf(picker.appList).performItemClick(0);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("One", picked.getStringExtra("app_name"));

        // The same result delivered twice still leaves one stored entry and one row, since a
        // repeated package is refused.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, picked);
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(1, ShortcutActions.loadAppSwitchList(app).size());
        assertEquals(1, s.listContainer.getChildCount());
    }

    /** Key-reuse mode falls back to mode 0 thirty seconds after it was switched. */
    @Test
    public void reuseModeTimesOutToVolume() {
        // Action 3 sets key-reuse mode to 1 and starts the timeout on the main looper.
        ShortcutActions.performAction(app, 3);
        assertEquals(1, ShortcutActions.getReuseMode(app));
        // 29 s plus 2 s crosses the 30 s mark: at 29 s the mode is still 1, at 31 s it is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, ShortcutActions.getReuseMode(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ShortcutActions.getReuseMode(app));
    }
}
