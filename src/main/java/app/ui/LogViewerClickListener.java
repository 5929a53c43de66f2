/*
 * Handles clicks in the log viewer: kind 0 reloads the log through refreshLog, and any other kind
 * closes the viewer.
 */
package app.ui;

import com.TALSATIA.ptt.LogViewerActivity;

public final class LogViewerClickListener implements android.view.View.OnClickListener {
    public final int kind;

    public final LogViewerActivity activity;

    public LogViewerClickListener(LogViewerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                activity.refreshLog();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
