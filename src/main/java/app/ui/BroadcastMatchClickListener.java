/*
 * Handles two buttons on the broadcast match screen: index 0 closes the screen, and any other
 * index opens the action picker.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.TALSATIA.ptt.ActionPickerActivity;
import com.TALSATIA.ptt.BroadcastMatchActivity;

public final class BroadcastMatchClickListener implements View.OnClickListener {
    public final int index;
    public final BroadcastMatchActivity activity;

    public BroadcastMatchClickListener(BroadcastMatchActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = this.index;
        BroadcastMatchActivity activity = this.activity;
        switch (index) {
            case 0: {
                activity.finish();
                break;
            }

            default: {
                // A fresh ActionAdapter is stored in the picker's static instance field before the
                // launch, so it is already in place when the picker starts.
                ActionPickerActivity.instance = new ActionAdapter();
                activity.startActivity(new Intent(activity, ActionPickerActivity.class));
                break;
            }
        }
    }
}
