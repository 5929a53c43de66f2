/*
 * Drives the general edition's rule list and editor and the key screens, then checks what
 * RuleManager and PttPreferences hold afterwards. editor builds RuleEditActivity from a rule id
 * and an is_new flag. Key capture in the editor is fed through PTTAccessibilityService, and its
 * effect reaches the screen once the main looper is idled. ForwardModeActivity and
 * KeyDetectActivity are instead fed key events directly. button finds a card's controls by their
 * position in the card's last child.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.RuleManager;
import app.ui.Shortcut;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rule screens, persisting through RuleManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesScreensTest {
    final Application app = RuntimeEnvironment.getApplication();

    RuleEditActivity editor(String id, boolean isNew) {
        // With is_new true, the given id becomes the new rule's id, as the default-id check in
        // newRuleCapturesKeyAndSaves shows.
        Intent i = new Intent(app, RuleEditActivity.class).putExtra("rule_id", id).putExtra("is_new", isNew);
        return Robolectric.buildActivity(RuleEditActivity.class, i).setup().get();
    }

    @Test
    public void newRuleCapturesKeyAndSaves() {
        // Set up before the editor, so the capture armed by section_ptt_key can be fed through it.
        PTTAccessibilityService svc = Robolectric.setupService(PTTAccessibilityService.class);
        RuleEditActivity edit = editor("r1", true);
        ((EditText) edit.findViewById(R.id.et_rule_name)).setText("Talk");
        edit.findViewById(R.id.section_ptt_key).performClick();
        // onKeyEvent returns true, consuming the key, while the editor is waiting for one.
        assertTrue(svc.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 131)));
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_save).performClick();

        Shortcut saved = RuleManager.loadPttRules(app).get(0);
        assertEquals("Talk", saved.name);
        assertEquals(131, saved.pttKeycode);
        // The first saved rule becomes the default.
        assertEquals("r1", RuleManager.getDefaultRuleId(app));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void listEnablesAndDeletesRules() {
        Shortcut a = new Shortcut();
        Shortcut b = new Shortcut();
        b.enabled = false;
        RuleManager.savePttRules(app, new ArrayList<>(Arrays.asList(a, b)));
        RuleListActivity list = Robolectric.buildActivity(RuleListActivity.class).setup().get();

        // Multi-platform needs a licence. Without one, the tap leaves both the switch and the
        // stored flag off.
        list.findViewById(R.id.section_multi_platform).performClick();
        assertFalse(list.multiPlatformSwitch.isChecked());   // no licence: the switch springs back
        assertFalse(RuleManager.isMultiPlatformEnabled(app));

        button(list, 1, 2).performClick();           // 启用 on the second card
        assertFalse(RuleManager.loadPttRules(app).get(0).enabled);
        assertTrue(RuleManager.loadPttRules(app).get(1).enabled);

        // Index 3 is the delete button, and it asks for confirmation before removing anything.
        button(list, 0, 3).performClick();           // 删除 on the first card, then confirm
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm button posted. Afterwards the store and the rebuilt
        // list each hold only b.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RuleManager.loadPttRules(app).size());
        assertEquals(b.id, RuleManager.loadPttRules(app).get(0).id);
        assertEquals(1, list.rulesContainer.getChildCount());
    }

    /** Forward modes are exclusive; auto-detect sets the debounce to 0.8 x the gap, at most 500 ms. */
    @Test
    public void keyScreensSetModeShortcutAndDebounce() throws Exception {
        ForwardModeActivity fm = Robolectric.buildActivity(ForwardModeActivity.class).setup().get();
        // Choosing launch-app stores mode 2 and unchecks both other mode switches.
        fm.findViewById(R.id.section_launch_app).performClick();
        assertEquals(2, PttPreferences.getForwardMode(app));
        assertFalse(fm.silentForwardSwitch.isChecked() || fm.foregroundForwardSwitch.isChecked());
        // Capture arms the screen so that the next key-up is stored as the mode-switch shortcut.
        fm.findViewById(R.id.btn_capture_shortcut).performClick();
        fm.onKeyUp(KeyEvent.KEYCODE_F3, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F3));
        assertEquals(KeyEvent.KEYCODE_F3, PttPreferences.getModeSwitchShortcutKeyCode(app));

        KeyDetectActivity kd = Robolectric.buildActivity(KeyDetectActivity.class).setup().get();
        kd.findViewById(R.id.btn_auto_detect).performClick();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F3);
        kd.dispatchKeyEvent(down);                   // the first key starts the 4 s collection
        kd.dispatchKeyEvent(down);
        // The 700 ms pause gives a gap whose 0.8 share, 560 ms, is above the 500 ms cap, so the
        // stored value is the cap itself.
        Thread.sleep(700);
        kd.dispatchKeyEvent(down);
        // Advancing the looper by 5 s passes the end of the 4 s collection, after which the
        // debounce is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(500, PttPreferences.getReuseDebounceMs(app));
    }

    /** The index-th button in the button row of the card-th rule card. */
    static android.view.View button(RuleListActivity list, int card, int index) {
        ViewGroup c = (ViewGroup) list.rulesContainer.getChildAt(card);
        // The card's last child is the button row, cast here to LinearLayout.
        return ((LinearLayout) c.getChildAt(c.getChildCount() - 1)).getChildAt(index);
    }
}
