/*
 * Click listener that finishes the online action library activity. It holds the activity and a
 * mode, and onClick acts only on the activity.
 */
package app.rule;

import android.view.View;

import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;

public final class HytLibraryCloseListener implements View.OnClickListener {
    public final int mode;
    public final HytActionOnlineLibraryActivity activity;

    public HytLibraryCloseListener(HytActionOnlineLibraryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HytActionOnlineLibraryActivity activity = this.activity;
        // Any click finishes the hosting activity, whatever mode was given.
        activity.finish();
    }
}
