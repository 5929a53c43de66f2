/*
 * Handles a channel up or down shortcut: it logs a warning that key injection is disabled and
 * shows a toast with the direction label. 150 ms later it posts ShortcutActionRunnable mode 2 on
 * the main looper, which only logs a further warning.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.AppUtils;

public final class ChannelStepRunnable implements Runnable {
    
    public final boolean up;
    public final Context context;

    public ChannelStepRunnable(Context context, boolean up) {
        this.up = up;
        this.context = context;
    }

    @Override
    public final void run() {
        String label;
        if (up) {
            AppUtils.logWarn("PttShortcut", "频道+ 方向键21" + " 注入已禁用（HYT 键码注入不可行）");
            label = "📻 频道+";
        } else {
            AppUtils.logWarn("PttShortcut", "频道- 方向键22" + " 注入已禁用（HYT 键码注入不可行）");
            label = "📻 频道-";
        }
        Context context = this.context;
        ShortcutActions.showToast(context, label);
        new Handler(Looper.getMainLooper()).postDelayed(new ShortcutActionRunnable(context, 2), 150L);
    }
}
