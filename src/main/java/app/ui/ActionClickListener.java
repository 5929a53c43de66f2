/*
 * One click listener reused across screens, where kind fixes how target and extra are cast and
 * what a tap does. Kind 0 drives a two-step action picker: the first tap on a scanned row records
 * the press action and offers to pick a release action, and later taps record the release action.
 * Kinds 1, 3, 4, 6, 7 and 8 start the activity class held in extra from the target activity. Kind
 * 2 confirms deleting a shortcut binding, kind 5 fills a serial number field, and any other kind
 * toggles a collapsible panel.
 */
package app.ui;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.ActionScannerActivity;
import com.TALSATIA.ptt.DisplaySettingsActivity;
import com.TALSATIA.ptt.ShortcutListActivity;
import com.TALSATIA.ptt.SystemSettingsActivity;
import com.TALSATIA.ptt.core.AboutActivity;
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;
import com.TALSATIA.ptt.dream.HytPocMenuActivity;
import com.TALSATIA.ptt.dream.HytSoundSettingsActivity;
import com.TALSATIA.ptt.dream.HytSystemSettingsActivity;

import app.ptt.AppRuntime;

public final class ActionClickListener implements android.view.View.OnClickListener {

    /**
     * selector for {@link #target}.
     */
    public final int kind;

    /**
     * Tap target: {@link ActionScanAdapter} for {@code kind == 0}, the owning activity for kinds 1–8,
     * the collapsible panel view otherwise.
     */
    public final Object target;

    /** Extra: {@link ActionInfo} for {@code kind == 0}; {@link KeyBinding} for {@code kind == 2}; {@code TextView} for {@code kind == 5} and the panel arrow; {@link Class} to open for the other kinds. */
    public final Object extra;

    /**
     * @param kind    which click handler to run
     * @param target  see {@link #target}
     * @param extra   see {@link #extra}
     */
    public ActionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Every branch casts target and extra to the pairing documented on those fields, so a
        // mismatched pair throws ClassCastException on the first tap.
        switch (kind) {
            case 0: // target=ActionScanAdapter, extra=ActionInfo
                ActionScanAdapter adapter = (ActionScanAdapter) target;
                ActionInfo info = (ActionInfo) extra;
                ActionScannerActivity act = adapter.activity;
                // retryCount acts as the step marker: 0 means no press action yet, so this tap
                // fills actionDown and sets step 1; while it stays nonzero, each tap goes to the
                // else branch.
                if (act.retryCount == 0) {
                    act.actionDown = info;
                    act.retryCount = 1;
                    // The list and the selected-action summary are refreshed before the dialog
                    // opens, so they show the new press action while it is up.
                    act.adapter.notifyDataSetChanged();
                    act.refreshSelectedInfo();
                    // "Continue" has no listener and just closes the dialog, so the next tap takes
                    // the else branch. "Done" hands off to DialogClickHandler kind 1.
                    new AlertDialog.Builder(act)
                        .setTitle("按下Action已选")
                        .setMessage("是否继续选择释放Action？")
                        .setPositiveButton("继续选择", null)
                        .setNegativeButton("完成", new DialogClickHandler(1, act))
                        .show();
                    break;
                } else {
                    // A repeated tap replaces the earlier release action and leaves the press
                    // action as it was.
                    act.actionUp = info;
                    act.adapter.notifyDataSetChanged();
                    act.refreshSelectedInfo();
                    return;
                }
            case 1: // target=DisplaySettingsActivity, extra=Class
                DisplaySettingsActivity displaySettings = (DisplaySettingsActivity) target;
                Class<?> cls = (Class<?>) extra;
                displaySettings.startActivity(new Intent(displaySettings, cls));
                return;
            case 2: // target=ShortcutListActivity, extra=KeyBinding
                ShortcutListActivity shortcutList = (ShortcutListActivity) target;
                KeyBinding binding = (KeyBinding) extra;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(shortcutList);
                builder.setTitle("删除快捷键");
                builder.setMessage("确定删除「" + binding.getFuncTypeLabel() + "」快捷键？");
                // Only the positive button deletes, through DataDialogClickHandler kind 2 with
                // this binding; Cancel has no listener and just dismisses the dialog.
                builder.setPositiveButton("删除", new DataDialogClickHandler(binding, 2, shortcutList));
                builder.setNegativeButton("取消", null);
                builder.show();
                return;
            case 3: // target=SystemSettingsActivity, extra=Class
                SystemSettingsActivity systemSettings = (SystemSettingsActivity) target;
                Class<?> cls2 = (Class<?>) extra;
                systemSettings.startActivity(new Intent(systemSettings, cls2));
                return;
            case 4: // target=AboutActivity, extra=Class
                AboutActivity about = (AboutActivity) target;
                Class<?> cls3 = (Class<?>) extra;
                about.startActivity(new Intent(about, cls3));
                return;
            case 5: // target=DreamSdkSettingsActivity, extra=TextView
                DreamSdkSettingsActivity sdkSettings = (DreamSdkSettingsActivity) target;
                TextView snValue = (TextView) extra;
                String sn = null;
                // Calling getClass on a null result throws and is caught, so sn stays null when
                // getRecordListener returns null or throws; otherwise sn becomes the empty string.
                try {
                    // a missing instance leaves sn null
                    AppRuntime.getRecordListener().getClass();
                    sn = "";
                } catch (Exception e) {
                }
                // The null case is replaced by a fixed fallback message, so the text view, the log
                // line and the toast all show the same value.
                if (sn == null) sn = "（非海能达设备或读取失败）";
                snValue.setText(sn);
                sdkSettings.appendLog("INFO", "查询SN: " + sn);
                Toast.makeText(sdkSettings, "SN: " + sn, Toast.LENGTH_SHORT).show();
                return;
            case 6: // target=HytPocMenuActivity, extra=Class
                HytPocMenuActivity pocMenu = (HytPocMenuActivity) target;
                Class<?> cls4 = (Class<?>) extra;
                pocMenu.startActivity(new Intent(pocMenu, cls4));
                return;
            case 7: // target=HytSoundSettingsActivity, extra=Class
                HytSoundSettingsActivity soundSettings = (HytSoundSettingsActivity) target;
                Class<?> cls5 = (Class<?>) extra;
                soundSettings.startActivity(new Intent(soundSettings, cls5));
                return;
            case 8: // target=HytSystemSettingsActivity, extra=Class
                HytSystemSettingsActivity hytSystemSettings = (HytSystemSettingsActivity) target;
                Class<?> cls6 = (Class<?>) extra;
                hytSystemSettings.startActivity(new Intent(hytSystemSettings, cls6));
                return;
            default: // target=View (panel), extra=TextView (arrow)
                android.view.View panel = (android.view.View) target;
                android.widget.TextView arrow = (android.widget.TextView) extra;
                // Visibility is read once before it changes, so panel and arrow stay in step: a
                // visible panel becomes GONE with the arrow turned back to 0 degrees, and a hidden
                // or invisible one becomes VISIBLE with the arrow at 180 degrees over 200 ms.
                boolean wasVisible = panel.getVisibility() == android.view.View.VISIBLE;
                panel.setVisibility(wasVisible ? android.view.View.GONE : android.view.View.VISIBLE);
                arrow.animate().rotation(wasVisible ? 0f : 180f).setDuration(200).start();
                break;
        }
    }
}
