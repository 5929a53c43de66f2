/*
 * Opens the forward-mode chooser for the rule list. When multi-platform standby is on, it shows a
 * long toast and returns without opening any dialog.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.RuleListActivity;

public final class ForwardModeSectionListener implements View.OnClickListener {
    public final RuleListActivity activity;

    public ForwardModeSectionListener(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RuleListActivity activity = this.activity;

        // 多平台守候开启时不允许修改转发模式
        if (RuleManager.isMultiPlatformEnabled(activity)) {
            Toast.makeText(activity,
                    "多平台守候已开启，转发模式自动切换为「前台转发」",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The stored mode is used directly as the checked index into the three labels, so modes 0,
        // 1 and 2 line up with the items in order. The choice and the labels go to
        // ForwardModeListener.
        int mode = PttPreferences.getForwardMode(activity);

        final String[] modeItems = {"静默转发", "前台转发", "目标应用置顶"};

        new AlertDialog.Builder(activity).setTitle("转发模式").setSingleChoiceItems(modeItems, mode, new ForwardModeListener(activity, modeItems)).setNegativeButton("取消", null).show();
    }
}
