package app.feature;

import androidx.core.view.inputmethod.ActivationCallback;

/**
 * Licence work off the main thread; the outcome goes to the activation page's callback.
 * kind 1 binds the device with the scanned token, kind 2 syncs with the server now.
 */
public final class BackgroundTask implements Runnable {
    public final ServiceHolder holder;
    public final String token;
    public final ActivationCallback callback;
    public final int kind;

    public BackgroundTask(ServiceHolder holder, String token, ActivationCallback callback, int kind) {
        this.holder = holder;
        this.token = token;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                try {
                    holder.manager.bindDevice(token);
                    callback.onResult("绑定成功", 0);
                } catch (Exception e) {
                    callback.onResult("绑定失败：" + e.getMessage(), -1);
                }
                break;
            default:
                holder.manager.sync();
                callback.onResult("已刷新", 0);
                break;
        }
    }
}
