/*
 * One dialog button handler serving many screens. The kind passed at construction picks which
 * branch runs and what type target is cast to, so the handler must be built with a target of the
 * matching type or the cast throws on click. The branches restore built-in actions, send a scan
 * result, run a stored action, clear shortcuts, switch the debug edition, shut the app down, or
 * start a TTS engine download.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.TaskRunnable;
import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.ActionPickerActivity;
import com.TALSATIA.ptt.ActionScannerActivity;
import com.TALSATIA.ptt.NavBallService;
import com.TALSATIA.ptt.PttForegroundService;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.ShortcutListActivity;
import com.TALSATIA.ptt.VirtualPttService;
import com.TALSATIA.ptt.dream.HytEntryActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.dream.HytPocCardWidget;
import com.TALSATIA.ptt.dream.HytSystemSettingsActivity;
import com.TALSATIA.ptt.dream.HytTtsSettingsActivity;

import java.util.ArrayList;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The expected type depends on kind: 0 ActionPickerActivity, 1 ActionScannerActivity, 2
     * KeyListener, 3 Runnable, 4 ShortcutListActivity, 5 AppCompatActivity, 6
     * HytSystemSettingsActivity, and any other kind HytTtsSettingsActivity.
     */
    public final Object target;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                ActionPickerActivity picker = (ActionPickerActivity) this.target;
                PttPreferences.resetBuiltinActions(picker);
                // The list is reloaded after the reset so the screen shows the restored entries.
                picker.loadList();
                Toast.makeText(picker, "已恢复默认", Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                ActionScannerActivity scanner = (ActionScannerActivity) this.target;
                scanner.sendResult();
                break;
            }
            case 2: {
                KeyListener listener = (KeyListener) this.target;
                // Kinds 2 and 3 accept a null target and then do nothing.
                if (listener != null) {
                    listener.execute();
                }
                break;
            }
            case 3: {
                Runnable action = (Runnable) this.target;
                if (action != null) {
                    action.run();
                }
                break;
            }
            case 4: {
                ShortcutListActivity shortcuts = (ShortcutListActivity) this.target;
                // Storing an empty list is how all shortcuts are removed, and the screen is then
                // refreshed from storage.
                ShortcutActions.storeShortcuts(shortcuts, new ArrayList<>());
                shortcuts.refreshShortcuts();
                Toast.makeText(shortcuts, "已清空", Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                AppCompatActivity activity = (AppCompatActivity) this.target;
                // 选项 1/2/3 对应 hyt / touch / standard，其余清空覆盖
                String edition = which == 1 ? "hyt" : which == 2 ? "touch" : which == 3 ? "standard" : "";
                if (activity != null) {
                    // A failed preference write is ignored, and the restart below still happens.
                    try {
                        activity.getSharedPreferences("max11_edition_debug", Context.MODE_PRIVATE).edit()
                                .putString("edition_override", edition).apply();
                    } catch (Exception e) {
                    }
                }
                dialog.dismiss();
                Intent intent = new Intent(activity, HytEntryActivity.class);
                // CLEAR_TASK together with NEW_TASK drops the current task, so the entry activity
                // starts at the root of a fresh task. This activity is then finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 6: {
                HytSystemSettingsActivity settings = (HytSystemSettingsActivity) this.target;
                HytMainActivity mainActivity = HytMainActivity.instance;
                if (mainActivity != null) {
                    try {
                        // Each shutdown step is wrapped on its own, so a failure in one still lets
                        // the later steps and the process kill run.
                        mainActivity.disableFramework(true);
                    } catch (Throwable e) {
                    }
                }
                try {
                    PttForegroundService.stop(settings);
                } catch (Throwable e) {
                }
                try {
                    settings.stopService(new Intent(settings, NavBallService.class));
                } catch (Throwable e) {
                }
                try {
                    VirtualPttService.setEnabled(settings, false);
                } catch (Throwable e) {
                }
                try {
                    // Card widgets exist outside the Hyt edition only, and only placed ones are
                    // redrawn. This runs before the process is killed, so the card does not keep
                    // showing the app as running.
                    if (HytPocCardWidget.isAllowed(settings)) {
                        HytPocCardWidget.updateAllWidgets(settings, "POC 卡片", "未运行", false);
                    }
                } catch (Throwable e) {
                }
                // finishAffinity closes this task's activities before killProcess ends the
                // process, and nothing after the kill runs.
                settings.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            }
            default: {
                HytTtsSettingsActivity ttsSettings = (HytTtsSettingsActivity) this.target;
                Toast.makeText(ttsSettings, "正在下载讯飞语音引擎…", Toast.LENGTH_SHORT).show();
                // The download is handed to the activity's executor instead of running inside the
                // click callback.
                TaskRunnable downloadTask = new TaskRunnable(8, ttsSettings);
                ttsSettings.executor.execute(downloadTask);
            }
        }
    }
}
