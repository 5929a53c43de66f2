/*
 * Handles taps in two dialogs of the rule edit screen, and mode picks which one. Mode 0 stores the
 * picked info source on activity.rule and updates its label. Any other mode reads which as the
 * Action source. It can show a list of presets handled by DataDialogClickHandler with code 4, or
 * launch the online library through activity.pickKeyLauncher. It can also build a two-field editor
 * whose save button is handled by RuleEditDialogListener with code 1.
 */
package app.rule;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import app.ui.DataDialogClickHandler;

import app.ptt.RuleEditDialogListener;

/**
 * 规则编辑页的对话框选择处理：
 *   mode 0：信息来源单选
 *   其他：Action 来源选择（内置预设/在线库/手动输入）
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {

    /**
     * mode 0 handles the info-source choice. Every other mode handles the Action-source list,
     * where which is 0, 1 or 2 in the order HytRuleEditClickListener lists them.
     */
    private final int mode;
    private final HytRuleEditActivity activity;

    public ActionDialogListener(HytRuleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // 信息来源选择
                activity.rule.infoSource = (which == 1) ? 1 : 0;
                if (activity.rule != null && activity.infoSourceView != null) {
                    activity.infoSourceView.setText((activity.rule.infoSource == 1) ? "浮窗（悬浮窗）" : "通知栏");
                }
                // A single-choice list stays open after a tap, so it is dismissed here by hand.
                dialog.dismiss();
                break;

            default:
                // 选择Action来源：0=内置预设, 1=在线库, 2=手动输入
                if (which == 0) {
                    // Only the first seven rows of PRESET_APPS are listed, using column 0 of each
                    // row as the shown name. The same array also goes to DataDialogClickHandler
                    // along with code 4.
                    String[] presetNames = new String[7];
                    for (int i = 0; i < 7; i++) {
                        presetNames[i] = HytRuleEditActivity.PRESET_APPS[i][0];
                    }
                    new AlertDialog.Builder(activity)
                            .setTitle("内置 Action 预设")
                            .setItems(presetNames, new DataDialogClickHandler(presetNames, 4, activity))
                            .setNegativeButton("取消", null)
                            .show();
                } else if (which == 1) {
                    
                    // The online library opens through pickKeyLauncher, so whatever it picks comes
                    // back as an activity result on that launcher.
                    Intent onlineIntent = new Intent(activity, HytActionOnlineLibraryActivity.class);
                    activity.pickKeyLauncher.launch(onlineIntent);
                } else {
                    // 手动输入
                    EditText downInput = new EditText(activity);
                    // Both fields start filled with the rule's current down and up Actions, so the
                    // user edits the existing values instead of starting blank.
                    downInput.setText(activity.rule.actionDown);
                    downInput.setHint("按下 Action");

                    EditText upInput = new EditText(activity);
                    upInput.setText(activity.rule.actionUp);
                    upInput.setHint("释放 Action");

                    // Views are stacked as label, field, label, field. The padding numbers are raw
                    // pixels, because no density conversion is applied.
                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(48, 24, 48, 24);

                    TextView label1 = new TextView(activity);
                    label1.setText("按下 Action:");
                    label1.setTextSize(14.0f);
                    label1.setPadding(0, 8, 0, 0);
                    layout.addView(label1);
                    layout.addView(downInput);

                    TextView label2 = new TextView(activity);
                    label2.setText("释放 Action:");
                    label2.setTextSize(14.0f);
                    label2.setPadding(0, 8, 0, 0);
                    layout.addView(label2);
                    layout.addView(upInput);

                    // Save hands both inputs to RuleEditDialogListener with code 1. Cancel only
                    // closes the dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle("编辑 Action")
                            .setView(layout)
                            .setPositiveButton("保存", new RuleEditDialogListener(activity, downInput, upInput, 1))
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
        }
    }
}
