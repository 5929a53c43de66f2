/*
 * Drives the radio edition's rule list and editor, the POC app manager, the blacklist, the
 * settings menus and the licence-gated sound screens, and checks what each action leaves in
 * RuleManager, AppUtils and AppRuntime. The helpers set the edition override in shared
 * preferences, build the editor from a started intent, reach the newest dialog and find card
 * buttons by position. Navigation steps follow one pattern: click, take the next started intent,
 * then build that activity from it. A wrong target therefore fails at the first step that goes
 * astray. Tests that use the main screen or the editor pick the edition first, because the screens
 * read it when they are created.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.app.AppUtils;

import app.ptt.AppRuntime;
import app.rule.MappingProfile;
import app.ui.RuleManager;

import com.TALSATIA.ptt.dream.HytBlacklistActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.dream.HytPocManageActivity;
import com.TALSATIA.ptt.dream.HytPocMenuActivity;
import com.TALSATIA.ptt.dream.HytSoundSettingsActivity;
import com.TALSATIA.ptt.dream.HytSystemSettingsActivity;
import com.TALSATIA.ptt.dream.HytTtsSettingsActivity;
import com.TALSATIA.ptt.dream.HytVolumeGainActivity;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;
import com.TALSATIA.ptt.hyt.HytRuleListActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The radio edition's rule, POC, blacklist and sound screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HytScreensTest {
    /**
     * Robolectric's application for the current test. Every helper reads and writes its
     * preferences and package manager, so the screens built here see the same state.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stored with commit(), which writes synchronously, so an activity built on the next line
     * already sees the chosen edition.
     */
    void edition(String e) {
        app.getSharedPreferences("max11_edition_debug", 0).edit().putString("edition_override", e).commit();
    }

    HytRuleEditActivity editor(Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable. An editor that closes itself during creation comes back already
        // finishing.
        return Robolectric.buildActivity(HytRuleEditActivity.class, i).setup().get();
    }

    static AlertDialog dialog() {
        // Re-read on every call, so once a click opens a follow-up dialog, the next call reaches
        // the new one.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void clickItem(int index) {
        // Clicks a list row of whatever dialog is newest. Two calls in a row thus pick an entry in
        // one dialog and then an entry in the dialog that the first pick opened.
        shadowOf(dialog()).clickOnItem(index);
    }

    /** The index-th button in the button row of the card-th rule card. */
    static android.view.View button(HytRuleListActivity list, int card, int index) {
        ViewGroup c = (ViewGroup) list.rulesContainer.getChildAt(card);
        // A card's last child is taken as its button row. In these tests index 1 is the edit
        // button and index 2 the enable toggle.
        return ((ViewGroup) c.getChildAt(c.getChildCount() - 1)).getChildAt(index);
    }

    String defaultId() {
        // Returns the empty string while no default rule has been recorded.
        return app.getSharedPreferences("com.TALSATIA.ptt.hyt.rules", 0).getString("default_rule_id", "");
    }

    void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // Only the package name is set, with no label or icon. Registering it with the shadow
        // package manager makes it appear on screens that list installed apps.
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void radioRuleCreatedEditedAndSaved() {
        edition("hyt");
        HytRuleListActivity list = Robolectric.buildActivity(HytRuleListActivity.class).setup().get();
        // Adding does not create a rule by itself; it starts the editor, and the started intent
        // builds the editor on the next line.
        list.findViewById(R.id.btn_add_rule).performClick();
        HytRuleEditActivity edit = editor(shadowOf(list).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_rule_name)).setText("Ocean");
        // The action picker first shows a category list. Item 0 there opens a second list, and
        // item 5 of that list fills the down and up actions checked later.
        edit.findViewById(R.id.section_action).performClick();
        clickItem(0);                                    // 内置预设
        clickItem(5);                                    // 海能达 Ocean
        edit.findViewById(R.id.sw_bring_front).performClick();
        // The talk-mode panel's first row holds the big-display option as its second child.
        TextView talkBig = (TextView) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.talk_mode_panel)).getChildAt(0)).getChildAt(1);
        talkBig.performClick();
        clickItem(2);                                    // 仅显示 讲话中…
        talkBig.performClick();                          // reopened on the value chosen
        assertEquals(2, dialog().getListView().getCheckedItemPosition());
        // Dismissed so that the open choice dialog is not left behind while the save and list
        // steps follow.
        dialog().dismiss();
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());

        // No rules existed before, so the new rule is the first and only one stored.
        MappingProfile saved = RuleManager.loadHytRules(app).get(0);
        assertEquals("Ocean", saved.name);
        assertEquals("com.hytera.ocean.PTT_DOWN", saved.actionDown);
        assertTrue(saved.bringToFront);
        assertEquals(2, saved.talkingDisplayBig);
        assertEquals(1001, saved.pttKeycode);
        // Because it is the first rule, saving it also enables it and records it as the default.
        assertTrue(saved.enabled);                       // the first rule is activated and made default
        assertEquals(saved.profileId, defaultId());

        // The list was built before the rule existed and has no card for it until it is refreshed
        // by hand.
        list.refreshRules();
        button(list, 0, 1).performClick();              // 编辑
        // The edit button starts the editor for that card's rule, and the name field is filled
        // from the stored rule.
        edit = editor(shadowOf(list).getNextStartedActivity());
        assertEquals("Ocean", ((EditText) edit.findViewById(R.id.et_rule_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_rule_name)).setText("Ocean 2");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving an existing rule replaces it in place. There is still one rule, it is renamed,
        // and the up action from the preset is kept.
        assertEquals(1, RuleManager.loadHytRules(app).size());
        assertEquals("Ocean 2", RuleManager.loadHytRules(app).get(0).name);
        assertEquals("com.hytera.ocean.PTT_UP", RuleManager.loadHytRules(app).get(0).actionUp);
    }

    @Test
    public void enablingOneRuleDisablesTheOther() {
        MappingProfile a = new MappingProfile();
        MappingProfile b = new MappingProfile();
        b.enabled = false;
        // Both rules are saved before the list is built, so the list shows two cards. Only the
        // second rule is disabled explicitly.
        RuleManager.saveHytRules(app, new ArrayList<>(Arrays.asList(a, b)));
        HytRuleListActivity list = Robolectric.buildActivity(HytRuleListActivity.class).setup().get();

        button(list, 1, 2).performClick();              // 启用 on the second card
        // Enabling the second rule clears the flag on the first, so the two are never enabled
        // together.
        assertFalse(RuleManager.loadHytRules(app).get(0).enabled);
        assertTrue(RuleManager.loadHytRules(app).get(1).enabled);

        button(list, 1, 2).performClick();              // 禁用 touches only that rule
        assertFalse(RuleManager.loadHytRules(app).get(0).enabled);
        assertFalse(RuleManager.loadHytRules(app).get(1).enabled);
    }

    @Test
    public void laterNewRuleIsSavedDisabled() {
        MappingProfile first = new MappingProfile();
        RuleManager.saveHytRules(app, new ArrayList<>(Arrays.asList(first)));
        // A stored rule is already the default, so the rule added below is not the first one.
        RuleManager.setDefaultHytRuleId(app, first.profileId);
        Intent i = new Intent(app, HytRuleEditActivity.class).putExtra("is_new", true)
                .putExtra("prefill_package", "com.example.talk").putExtra("prefill_name", "Talk");
        editor(i).findViewById(R.id.btn_save).performClick();

        // The new rule is appended after the existing one and saved disabled, and the default
        // stays on the first rule. In radioRuleCreatedEditedAndSaved the first rule was enabled
        // and made default instead.
        MappingProfile added = RuleManager.loadHytRules(app).get(1);
        assertEquals("Talk", added.name);
        assertEquals("com.example.talk", added.targetPackage);
        assertFalse(added.enabled);
        assertEquals(first.profileId, defaultId());
    }

    @Test
    public void missingRuleClosesEditor() {
        // An edit of an existing rule whose id matches no stored rule. The editor finishes during
        // setup.
        Intent i = new Intent(app, HytRuleEditActivity.class).putExtra("rule_id", "gone").putExtra("is_new", false);
        assertTrue(editor(i).isFinishing());
    }

    @Test
    public void shortcutSlotRecordsItsKeyOutsideTheRadioEdition() {
        edition("touch");
        // The service is set up before the editor because the captured key below is fed through
        // its onKeyEvent.
        PTTAccessibilityService svc = Robolectric.setupService(PTTAccessibilityService.class);
        HytRuleEditActivity edit = editor(new Intent(app, HytRuleEditActivity.class).putExtra("is_new", true));
        // Row sk3 opens a choice list. Entry 1 assigns the slot's action and then waits for a key.
        edit.findViewById(R.id.row_key_sk3).performClick();
        clickItem(1);                                    // 打开手电, then record its key
        svc.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 131));
        // Idling the main looper lets work posted from the service reach the editor before the
        // rule is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The slot holds -2 after the choice, the captured code lands in shortcutKeycode1, and
        // bindingState reads 0 once the key has been taken.
        assertEquals(-2, edit.rule.shortcutSk3);
        assertEquals(131, edit.rule.shortcutKeycode1);
        assertEquals(0, edit.bindingState);
    }

    @Test
    public void displayFieldsAreAddedMovedAndTyped() {
        HytRuleEditActivity edit = editor(new Intent(app, HytRuleEditActivity.class).putExtra("is_new", true));
        edit.findViewById(R.id.btn_add_small).performClick();
        // Entry 7 opens the text dialog straight away, without a separate confirm step.
        clickItem(7);                                    // 自定义文字 opens the text editor at once
        // The text dialog's view holds the EditText as its first child.
        EditText input = (EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
        input.setText("频道");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the text item is in the rule before
        // any item is moved.
        shadowOf(Looper.getMainLooper()).idle();
        // Before the moves the small order is BODY_SEG2, SRC_APP, TEXT:频道, with the text appended
        // third. Moving index 2 up by one swaps it with index 1, which gives the asserted order.
        edit.moveItem(false, 2, -1);
        edit.moveItem(false, 0, -1);                     // past the top: ignored

        assertArrayEquals(new String[]{"BODY_SEG2", "TEXT:频道", "SRC_APP"}, edit.rule.displaySmallOrder);
        LinearLayout small = edit.findViewById(R.id.display_small_list);
        // The on-screen list is rebuilt to match the rule and shows three rows.
        assertEquals(3, small.getChildCount());
    }

    @Test
    public void managedAppIsAddedAndRemoved() {
        install("com.example.talk");
        HytPocManageActivity act = Robolectric.buildActivity(HytPocManageActivity.class).setup().get();
        LinearLayout available = act.findViewById(R.id.section_available);
        // Each row carries a btn_action. In the available section it adds the app to the managed
        // list; in the managed section it removes it.
        available.getChildAt(0).findViewById(R.id.btn_action).performClick();
        assertEquals("com.example.talk", AppUtils.getManagedApps(app).get(0).targetPackage);

        LinearLayout managed = act.findViewById(R.id.section_managed);
        managed.getChildAt(0).findViewById(R.id.btn_action).performClick();
        assertTrue(AppUtils.getManagedApps(app).isEmpty());
        // Removing the app puts it back under the available heading, whose title counts its rows.
        assertEquals("可添加 (1)", ((android.widget.TextView) act.findViewById(R.id.tv_available_title)).getText().toString());
    }

    @Test
    public void blacklistEntryProducesLaunchWarning() {
        edition("hyt");
        install("com.example.other");
        // The packages are installed in reverse name order. The available list sorts them, so row
        // 0 is com.example.other.
        install("com.example.talk");
        HytBlacklistActivity act = Robolectric.buildActivity(HytBlacklistActivity.class).setup().get();
        LinearLayout available = act.findViewById(R.id.section_available);
        available.getChildAt(0).findViewById(R.id.btn_action).performClick();   // sorted: com.example.other first
        // The blacklist is stored as a set of package names.
        assertEquals(java.util.Collections.singleton("com.example.other"), AppRuntime.loadBlacklist(app));

        // Makes com.example.talk the only managed app, so it is item 0 of the main screen's grid.
        AppUtils.addManagedApp(app, "com.example.talk", "Talk");
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.example.other";
        // The shadow ActivityManager reports the blacklisted package as a running process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(proc));
        HytMainActivity main = Robolectric.buildActivity(HytMainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv_poc_apps);
        // Tapping the managed app while a blacklisted app is running brings up a warning dialog
        // that names the running package.
        grid.performItemClick(null, 0, 0);
        assertTrue(shadowOf(dialog()).getTitle().toString().contains("冲突 APP"));
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("com.example.other"));
    }

    @Test
    public void screensAreReachedFromTheMainScreen() {
        edition("hyt");
        HytMainActivity main = Robolectric.buildActivity(HytMainActivity.class).setup().get();
        // The rules button opens system settings. Each screen after that is built from the intent
        // its predecessor started.
        main.findViewById(R.id.hyt_btn_rules).performClick();
        HytSystemSettingsActivity sys = Robolectric.buildActivity(HytSystemSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        sys.findViewById(R.id.item_rule).performClick();
        assertEquals(HytRuleListActivity.class.getName(), shadowOf(sys).getNextStartedActivity().getComponent().getClassName());
        sys.findViewById(R.id.item_volume_gain).performClick();
        HytSoundSettingsActivity sound = Robolectric.buildActivity(HytSoundSettingsActivity.class,
                shadowOf(sys).getNextStartedActivity()).setup().get();
        sound.findViewById(R.id.item_gain).performClick();
        assertEquals(HytVolumeGainActivity.class.getName(), shadowOf(sound).getNextStartedActivity().getComponent().getClassName());

        // The add-app button opens the POC menu, which leads on to the blacklist.
        main.findViewById(R.id.btn_add_app).performClick();
        HytPocMenuActivity menu = Robolectric.buildActivity(HytPocMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.item_blacklist).performClick();
        assertEquals(HytBlacklistActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ttsAndGainScreensCloseWithoutLicence() {
        edition("hyt");
        // With no licence, the gated screen finishes during setup. Idling the looper lets the
        // toast it posted become the latest toast.
        assertTrue(Robolectric.buildActivity(HytTtsSettingsActivity.class).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("语音播报"));
        // The gain screen is refused the same way, and its toast names its own feature.
        assertTrue(Robolectric.buildActivity(HytVolumeGainActivity.class).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("音频增益"));
    }
}
