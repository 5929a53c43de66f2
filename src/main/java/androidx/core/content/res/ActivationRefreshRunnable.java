/*
 * Runs on the UI thread and reloads the license before redrawing the activation page, so the views
 * show the refreshed state. Every kind takes the same branch, and the code constructor argument is
 * not kept.
 */
package androidx.core.content.res;

import app.feature.ServiceHolder;

import com.TALSATIA.ptt.core.ActivationActivity;

/** 界面线程任务。kind 1：绑定或刷新结束后按最新授权状态重绘激活页。 */
public final class ActivationRefreshRunnable implements Runnable {
    public final int kind;
    public final Object host;

    public ActivationRefreshRunnable(int code, int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
            default: {
                ActivationActivity activity = (ActivationActivity) host;
                ServiceHolder.INSTANCE.refreshLicense();
                activity.updateStatusViews();
                break;
            }
        }
    }
}
