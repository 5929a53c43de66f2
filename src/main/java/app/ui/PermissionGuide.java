package app.ui;

import androidx.activity.TaskRunnable;
import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.MainActivity;

/**
 * The last startup prompt of the standard main screen: explains the runtime permissions, then
 * requests them through TaskRunnable kind 3 (which also marks the guide as done).
 */
public final class PermissionGuide {

    public static void show(MainActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage("PTT助手需要以下权限：\n\n" +
                        "• 相机：扫码绑定、拍照快捷键\n" +
                        "• 麦克风：录音快捷键\n" +
                        "• 位置：GPS 定位\n" +
                        "• 通知：后台保活与消息提醒\n\n" +
                        "拒绝后相关功能不可用，可稍后在系统设置中开启。")
                .setPositiveButton("去授权", new DialogClickHandler(3, new TaskRunnable(3, activity)))
                .setNegativeButton("稍后", null)
                .show();
    }
}
