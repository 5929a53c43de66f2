/*
 * Finishes the given rule list activity on any tap of the view it is attached to.
 */
package app.ui;

import android.view.View;

import com.TALSATIA.ptt.RuleListActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final RuleListActivity activity;

    public FinishClickListener(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        this.activity.finish();
    }
}
