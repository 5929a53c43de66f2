/*
 * Handles confirmation and menu choices from two screens, chosen by the constructor used. For the
 * action picker, it deletes one action by position from either the built-in or the custom list
 * stored in PttPreferences. If the deleted action was in use, it resets the PTT actions, then
 * reloads the list. For the app switch settings, it reads the picked menu entry and either
 * force-stops the app or opens a second dialog that confirms removal from the switch list.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.ActionPickerActivity;
import com.TALSATIA.ptt.AppSwitchSettingsActivity;
import com.TALSATIA.ptt.PttPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final AppCompatActivity context;
    /**
     * For type 0, a String naming the source list; for type 1, the list of menu labels.
     */
    public final Object value;
    /**
     * For type 0, the position of the action to delete; for type 1, the position of the app in
     * appList.
     */
    public final int index;
    /**
     * For type 0, the action's display string; for type 1, the app's StringPair.
     */
    public final Object extra;

    /**
     * The type argument is the display action and goes into extra; the listener's own type is
     * fixed at 0.
     */
    public ConfirmDialogListener(ActionPickerActivity activity, String source, int kc, String type) {
        this.type = 0;
        this.context = activity;
        this.value = source;
        this.index = kc;
        this.extra = type;
    }

    public ConfirmDialogListener(AppSwitchSettingsActivity activity, ArrayList values, StringPair entry, int which) {
        this.type = 1;
        this.context = activity;
        this.value = values;
        this.extra = entry;
        this.index = which;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int type = this.type;
        int kc = this.index;
        Object ctx = this.context;
        switch (type) {
            case 0:
                ActionPickerActivity activity = (ActionPickerActivity) ctx;
                String src = (String) this.value;
                String displayAction = (String) this.extra;
                try {
                    // Any source other than "builtin" is treated as the custom list.
                    if ("builtin".equals(src)) {
                        JSONArray old = PttPreferences.getBuiltinActions(activity);
                        JSONArray arr = new JSONArray();
                        // Copies every element except position kc; for example, kc 1 over [a, b,
                        // c] saves [a, c], and a kc outside the range saves an unchanged copy.
                        for (int i = 0; i < old.length(); i++) {
                            if (i != kc) arr.put(old.get(i));
                        }
                        PttPreferences.saveBuiltinActions(activity, arr);
                    } else {
                        JSONArray old = PttPreferences.getCustomActions(activity);
                        JSONArray arr = new JSONArray();
                        for (int i = 0; i < old.length(); i++) {
                            if (i != kc) arr.put(old.get(i));
                        }
                        PttPreferences.saveCustomActions(activity, arr);
                    }
                    // If the deleted action was the current PTT down action, both down and up fall
                    // back to the standard PTT_DOWN and PTT_UP intents, so the key does not point
                    // at a removed action.
                    if (displayAction.equals(activity.currentDown)) {
                        PttPreferences.setPttActionDown(activity, "android.intent.action.PTT_DOWN");
                        PttPreferences.setPttActionUp(activity, "android.intent.action.PTT_UP");
                    }
                    activity.loadList();
                    Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
                } catch (JSONException et) {
                    Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                AppSwitchSettingsActivity appSwitchSettings = (AppSwitchSettingsActivity) ctx;
                List menuList = (List) this.value;
                StringPair entry = (StringPair) this.extra;
                // The menu entry is picked by the dialog's which, while kc from the constructor
                // locates the app in appList.
                String selected = (String) menuList.get(which);
                // Labels are compared as text, so they must match the menu strings exactly; any
                // other choice does nothing.
                if ("强制停止".equals(selected)) {
                    ConflictAppHelper.forceStopApp(appSwitchSettings, entry.key);
                    return;
                }
                if ("删除".equals(selected)) {
                    StringPair toRemove = (StringPair) appSwitchSettings.appList.get(kc);
                    // A null display name falls back to the key in the confirmation message.
                    String label = toRemove.value != null ? toRemove.value : toRemove.key;
                    // The app is removed only when this second dialog is confirmed, through
                    // AppSwitchDeleteListener with the same position.
                    new AlertDialog.Builder(appSwitchSettings)
                        .setTitle("删除APP")
                        .setMessage("确定从切换列表中删除「" + label + "」？")
                        .setPositiveButton("删除", new AppSwitchDeleteListener(appSwitchSettings, kc))
                        .setNegativeButton("取消", null)
                        .show();
                    return;
                }
                return;
        }
    }
}
