/*
 * Handles a tap in one of several dialogs, choosing the action by the integer kind and working on
 * the activity and data captured at construction. Each branch casts the activity and data to its
 * own types, so a handler built with the wrong pair throws ClassCastException on click. The
 * branches delete a HYT mapping profile, kill and then show conflicting packages, delete a key
 * binding, route an action-editing menu choice, force-stop apps through ConflictAppHelper, or
 * apply a preset app. Deleting branches load the stored list, change it, save it and then ask the
 * activity to refresh, in that order.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.support.v4.app.AppUtils;

import androidx.appcompat.app.AlertDialog;

import app.rule.MappingProfile;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;
import com.TALSATIA.ptt.ActionPickerActivity;
import com.TALSATIA.ptt.ActionScannerActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.RuleEditActivity;
import com.TALSATIA.ptt.ShortcutListActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;
import com.TALSATIA.ptt.hyt.HytRuleListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DataDialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. The values 0 to 4 have their own cases, and every other value
     * takes the default branch.
     */
    public final int kind;
    public final Activity activity;
    /**
     * The runtime type depends on kind: MappingProfile for the default branch, a List of
     * package-name Strings for 0 and 3, KeyBinding for 2, a target package String for 1, and a
     * String array of app names for 4.
     */
    public final Object data;

    public DataDialogClickHandler(Object data, int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Activity activity = this.activity;
        Object data = this.data;
        switch (kind) {
            // Removes the profile from the stored HYT rules, saves the list, and clears the
            // default id if it pointed at this profile. A null profileId matches nothing, but the
            // refresh and the toast still happen.
            default: {
                HytRuleListActivity instance = (HytRuleListActivity) activity;
                MappingProfile mappingProfile = (MappingProfile) data;
                String profileId = mappingProfile.profileId;
                ArrayList<MappingProfile> hytRulesList = RuleManager.loadHytRules(instance);
                Iterator<MappingProfile> iterator = hytRulesList.iterator();
                // Removing through the iterator lets the list shrink during the loop, and every
                // entry sharing the id goes, not just the first.
                while (iterator.hasNext()) {
                    MappingProfile other = iterator.next();
                    if (profileId != null && profileId.equals(other.profileId)) {
                        iterator.remove();
                    }
                }
                RuleManager.saveHytRules(instance, hytRulesList);
                // The default id is read after the save, so it is only reset when the deleted
                // profile was the default. Any other default stays as it is.
                String defaultId = instance.getSharedPreferences("com.TALSATIA.ptt.hyt.rules", Context.MODE_PRIVATE).getString("default_rule_id", "");
                if (profileId != null && profileId.equals(defaultId)) {
                    RuleManager.setDefaultHytRuleId(instance, "");
                }
                instance.refreshRules();
                Toast.makeText(instance, "已删除", Toast.LENGTH_SHORT).show();
                return;
            }
            // Kills the background processes of each listed package, then opens the system
            // app-details screen for the first one, because killing alone may not stop it.
            case 3: {
                HytMainActivity instance = (HytMainActivity) activity;
                List list = (List)data;
                ActivityManager activityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    for (Object pkg : list) {
                        String string = (String)pkg;
                        // A failure for one package is swallowed so the remaining packages are
                        // still tried.
                        try {
                            activityManager.killBackgroundProcesses(string);
                        }
                        catch (Throwable throwable) {}
                    }
                }
                // An empty list skips the settings screen and shows no toast. Otherwise a toast
                // follows in both outcomes, one when the screen opened and one when it failed.
                if (!list.isEmpty()) {
                    try {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + (String)list.get(0)));
                        // NEW_TASK puts the settings screen in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        instance.startActivity(intent);
                        Toast.makeText(instance, "已尝试关闭，若仍串音请在系统设置中强制停止", Toast.LENGTH_LONG).show();
                        return;
                    }
                    catch (Throwable throwable) {
                        Toast.makeText(instance, "请到系统设置中手动关闭冲突 APP", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            // Deletes one key binding by id, then saves the list and refreshes the screen.
            case 2: {
                ShortcutListActivity instance = (ShortcutListActivity) activity;
                String bindingId = ((KeyBinding) data).id;
                ArrayList<KeyBinding> list = ShortcutActions.loadShortcuts(instance);
                int index = list.size() - 1;
                // The scan runs from the end, so with duplicate ids only the last match is
                // removed, and the break stops the loop there. Entries with a null id are skipped.
                // If nothing matches, the unchanged list is still saved.
                while (index >= 0) {
                    if (((KeyBinding)list.get(index)).id == null || !((KeyBinding)list.get(index)).id.equals(bindingId)) {
                        --index;
                        continue;
                    }
                    KeyBinding shortcutEntry = list.get(index);
                    if (shortcutEntry != null) {
                        // Type 3 entries clear both volume key codes globally. Other entries clear
                        // their own key code and name.
                        if (shortcutEntry.funcType == 3) {
                            PttPreferences.setVolumeUpKeyCode(instance, 0);
                            PttPreferences.setVolumeDownKeyCode(instance, 0);
                        } else {
                            shortcutEntry.keyCode = 0;
                            shortcutEntry.keyName = "";
                        }
                    }
                    list.remove(index);
                    break;
                }
                ShortcutActions.storeShortcuts(instance, list);
                instance.refreshShortcuts();
                Toast.makeText(instance, "已删除", Toast.LENGTH_SHORT).show();
                return;
            }
            // Here which is the index of the tapped list item. 0 opens the action picker, 1 the
            // action scanner, 2 the online library and 3 the manual edit dialog. Any other index
            // does nothing.
            case 1: {
                RuleEditActivity instance = (RuleEditActivity) activity;
                String targetPackage = (String) data;
                if (which != 0) {
                    if (which != 1) {
                        if (which != 2) {
                            if (which == 3) {
                                // If inflation yields no view, an equivalent layout is built in
                                // code. The last ActionSaveDialogListener argument is 1 for that path
                                // and 0 for the inflated one.
                                View view = instance.getLayoutInflater().inflate(R.layout.dialog_action_edit, null);
                                if (view == null) {
                                    EditText etDown = new EditText(instance);
                                    etDown.setText(instance.rule.pttActionDown);
                                    etDown.setHint("按下Action");
                                    EditText etUp = new EditText(instance);
                                    etUp.setText(instance.rule.pttActionUp);
                                    etUp.setHint("释放Action");
                                    LinearLayout linearLayout = new LinearLayout(instance);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.setPadding(48, 24, 48, 24);
                                    View labelDown = new ActionLabelView(instance, 0);
                                    linearLayout.addView(labelDown);
                                    linearLayout.addView(etDown);
                                    View labelUp = new ActionLabelView(instance, 1);
                                    linearLayout.addView(labelUp);
                                    linearLayout.addView(etUp);
                                    new AlertDialog.Builder(instance).setTitle("编辑 Action").setView(linearLayout).setPositiveButton("保存", new ActionSaveDialogListener(instance, etDown, etUp, 1)).setNegativeButton("取消", null).show();
                                } else {
                                    // Either field may be missing from the layout. A null is
                                    // passed on to ActionSaveDialogListener as it is.
                                    EditText etDown = view.findViewById(R.id.et_action_down);
                                    EditText etUp = view.findViewById(R.id.et_action_up);
                                    if (etDown != null) {
                                        etDown.setText(instance.rule.pttActionDown);
                                    }
                                    if (etUp != null) {
                                        etUp.setText(instance.rule.pttActionUp);
                                    }
                                    new AlertDialog.Builder(instance).setTitle("编辑 Action").setView(view).setPositiveButton("保存", new ActionSaveDialogListener(instance, etDown, etUp, 0)).setNegativeButton("取消", null).show();
                                }
                            }
                        } else {
                            // The result comes back through actionUpLauncher, while the scanner
                            // branch uses actionDownLauncher and the picker uses keyLauncher.
                            Intent intent = new Intent(instance, ActionOnlineLibraryActivity.class);
                            Shortcut rule = instance.rule;
                            String currentActionDown = rule.pttActionDown;
                            String currentActionUp = rule.pttActionUp;
                            // Only non-empty actions are sent as extras, so a blank action arrives
                            // as a missing extra, not as an empty string.
                            if (currentActionDown != null && !currentActionDown.isEmpty()) {
                                intent.putExtra("current_action_down", currentActionDown);
                            }
                            if (currentActionUp != null && !currentActionUp.isEmpty()) {
                                intent.putExtra("current_action_up", currentActionUp);
                            }
                            instance.actionUpLauncher.launch(intent);
                        }
                    } else if (targetPackage != null && !targetPackage.isEmpty()) {
                        Intent intent = new Intent(instance, ActionScannerActivity.class);
                        intent.putExtra("target_package", targetPackage);
                        Shortcut rule = instance.rule;
                        String currentActionDown = rule.pttActionDown;
                        String currentActionUp = rule.pttActionUp;
                        if (currentActionDown != null && !currentActionDown.isEmpty()) {
                            intent.putExtra("current_action_down", currentActionDown);
                        }
                        if (currentActionUp != null && !currentActionUp.isEmpty()) {
                            intent.putExtra("current_action_up", currentActionUp);
                        }
                        instance.actionDownLauncher.launch(intent);
                    } else {
                        Toast.makeText(instance, "请先选择目标APP", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Unlike the other launch branches, no extras are attached here. The built-in
                    // actions are initialized and the rule's current down and up actions are
                    // written to PttPreferences before ActionPickerActivity starts.
                    PttPreferences.ensureBuiltinActionsInitialized(instance);
                    String currentDown3 = instance.rule.pttActionDown;
                    PttPreferences.setPttActionDown(instance, currentDown3);
                    String currentActionUp2 = instance.rule.pttActionUp;
                    PttPreferences.setPttActionUp(instance, currentActionUp2);
                    instance.keyLauncher.launch(new Intent(instance, ActionPickerActivity.class));
                }
                return;
            }
            // Data must be a List, which ConflictAppHelper.forceStopApps receives as it is.
            case 0: {
                ConflictAppHelper.forceStopApps(activity, (List)data);
                return;
            }
            // Here which indexes both PRESET_APPS and appNames, so the two must be in the same
            // order and long enough for every item the dialog shows. For example, which = 2 sets
            // actionDown to PRESET_APPS[2][1] and actionUp to PRESET_APPS[2][2]; element 0 of a
            // preset is not read here.
            case 4: {
                HytRuleEditActivity instance = (HytRuleEditActivity) activity;
                String[] appNames = (String[]) data;
                MappingProfile rule = instance.rule;
                String[] preset = HytRuleEditActivity.PRESET_APPS[which];
                rule.actionDown = preset[1];
                rule.actionUp = preset[2];
                // The rule is changed in place and only the UI is refreshed. Nothing is saved in
                // this branch.
                instance.refreshUi();
                Toast.makeText(instance, "已选择: " + appNames[which], Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
