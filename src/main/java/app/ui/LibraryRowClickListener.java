/*
 * Returns the tapped online library entry to its activity. The action given at construction picks
 * which of two library activities owns the adapter. A value of 0 means the standard one, whose
 * entries are ActionItem objects. Any other value means the Hyt variant, whose entries are
 * LabelSet objects.
 */
package app.ui;

import android.view.View;
import android.widget.BaseAdapter;

import app.rule.LabelSet;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;
import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;

public final class LibraryRowClickListener implements View.OnClickListener {
    public final int action;
    public final BaseAdapter adapter;
    public final int position;

    public LibraryRowClickListener(BaseAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;
        int position = this.position;
        BaseAdapter adapter = this.adapter;
        switch (action) {
            case 0: {
                ModeListAdapter modeAdapter = (ModeListAdapter) adapter;
                // Only positions from 0 to actions.size() - 1 are acted on. For example, with 3
                // entries a position of 3 or -1 does nothing.
                if (position >= 0) {
                    ActionOnlineLibraryActivity activity = (ActionOnlineLibraryActivity) modeAdapter.activity;
                    if (position < activity.actions.size()) {
                        // The selection index is set before returnAction, so it already matches
                        // the entry being returned.
                        activity.selectedIndex = position;
                        activity.returnAction((ActionItem) activity.actions.get(position));
                    }
                }
                break;
            }

            default: {
                ModeListAdapter modeAdapter = (ModeListAdapter) adapter;
                if (position >= 0) {
                    HytActionOnlineLibraryActivity activity = (HytActionOnlineLibraryActivity) modeAdapter.activity;
                    if (position < activity.actions.size()) {
                        activity.selectedIndex = position;
                        activity.returnAction((LabelSet) activity.actions.get(position));
                    }
                }
                break;
            }
        }
    }
}
