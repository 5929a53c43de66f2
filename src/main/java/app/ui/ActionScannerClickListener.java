/*
 * One click listener class serves several ActionScannerActivity buttons, and the kind chosen at
 * construction decides whether a click closes the screen, opens the app picker, or sends the
 * result.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.TALSATIA.ptt.ActionScannerActivity;
import com.TALSATIA.ptt.AppPickerActivity;

public final class ActionScannerClickListener implements View.OnClickListener {
    public final int kind;
    public final ActionScannerActivity activity;

    public ActionScannerClickListener(ActionScannerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 -> activity.finish();
            case 1 -> activity.finish();
            case 2 -> {
                Intent intent = new Intent(activity, AppPickerActivity.class);
                // Launched through the activity's result launcher, so the picked app comes back to
                // the activity's registered callback, not to this listener.
                activity.resultLauncher.launch(intent);
            }
            default -> activity.sendResult();
        }
    }
}
