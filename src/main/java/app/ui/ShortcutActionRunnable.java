/*
 * Runs one shortcut action selected by mode. Mode 0 powers the device off through a root shell and
 * blocks until that shell exits; if it fails, it posts mode 1, which shows a root-required toast
 * on the main looper. Any other mode only logs that channel-confirm key injection is disabled.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.AppUtils;
import android.widget.Toast;

import java.io.DataOutputStream;

public final class ShortcutActionRunnable implements Runnable {
    
    public final int mode;
    public final Context context;

    public ShortcutActionRunnable(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Process su = null;
                try {
                    su = Runtime.getRuntime().exec("su");
                    // The commands go to the su shell's stdin: power off first, then exit so the
                    // shell ends and waitFor can return.
                    DataOutputStream outputStream = new DataOutputStream(su.getOutputStream());
                    outputStream.writeBytes("reboot -p\n");
                    outputStream.writeBytes("exit\n");
                    outputStream.flush();
                    // A nonzero exit (root refused, or the shutdown failed) is a failure too.
                    if (su.waitFor() != 0) throw new IllegalStateException("exit " + su.exitValue());
                } catch (Exception e) {
                    AppUtils.logError("PttShortcut", "关机失败: " + e.getMessage());
                    
                    // The toast is posted to the main looper because mode 0 may run on a thread
                    // without one.
                    new Handler(Looper.getMainLooper()).post(new ShortcutActionRunnable(context, 1));
                } finally {
                    // Closes the shell's streams and ends it.
                    if (su != null) su.destroy();
                }
                break;
            case 1:
                Toast.makeText(this.context, ("🔌 关机失败：需要Root权限"), Toast.LENGTH_SHORT).show();
                break;
            default:
                AppUtils.logWarn("PttShortcut", "频道确认键 66 注入已禁用（HYT 键码注入不可行）");
                break;
        }
    }
}
