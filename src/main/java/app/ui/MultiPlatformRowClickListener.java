/*
 * Lets a tap anywhere on the multi-platform row flip its switch, and does nothing while the
 * activity has no switch bound.
 */
package app.ui;

import android.view.View;

import com.TALSATIA.ptt.RuleListActivity;

public final class MultiPlatformRowClickListener implements View.OnClickListener {
    public final RuleListActivity activity;

    public MultiPlatformRowClickListener(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.multiPlatformSwitch != null) {
            activity.multiPlatformSwitch.toggle();
        }
    }
}
