/*
 * Handles the buttons of the volume gain screen by index. Indexes 0 and 1 close the activity,
 * index 2 saves a typed audio session id, and any other index shows or hides the row for typing
 * it. Saving writes the id to preferences, hides the row and the keyboard, refreshes the session
 * options and reapplies volume gain on the saved session.
 */
package app.ptt;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytVolumeGainActivity;

public final class VolumeGainButtonListener implements View.OnClickListener {

    public final int index;

    public final HytVolumeGainActivity activity;

    public VolumeGainButtonListener(HytVolumeGainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch(index) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                EditText editText = activity.customSessionInput;
                // Starting at 0 means that a missing field, empty text, or text that is not an int
                // (including numbers beyond the int range) falls back to session 0: " 42 " gives
                // 42, while "abc" gives 0.
                int id = 0;
                if (editText != null) {
                    try {
                        id = Integer.parseInt(editText.getText().toString().trim());
                    } catch (NumberFormatException e) {
                    }
                }
                // Negative ids are stored as 0, so -5 becomes 0.
                if (id < 0) id = 0;
                PttPreferences.setVolumeGainSession(activity, id);
                if (activity.customSessionRow != null) {
                    activity.customSessionRow.setVisibility(View.GONE);
                    InputMethodManager imm =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                                activity.customSessionRow.getWindowToken(), 0);
                    }
                }
                activity.refreshSessionOptions();
                // applyVolumeGain reads the session just saved, and when it differs from the
                // attached one it releases the loudness enhancer and equalizer and rebuilds them
                // on the new session.
                VolumeGainHelper.applyVolumeGain(activity);
                activity.updateStatus();
                return;
            default:
                if (activity.customSessionRow != null) {
                    // Visible becomes gone, and any other visibility becomes visible.
                    boolean willShow = activity.customSessionRow.getVisibility() != View.VISIBLE;
                    activity.customSessionRow.setVisibility(willShow ? View.VISIBLE : View.GONE);
                    if (willShow && activity.customSessionInput != null) {
                        // When the row opens, the field is filled with the stored session and
                        // focused before the keyboard is requested for it.
                        activity.customSessionInput.setText(
                                String.valueOf(PttPreferences.getVolumeGainSession(activity)));
                        activity.customSessionInput.requestFocus();
                        InputMethodManager imm =
                                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(activity.customSessionInput, 0);
                        }
                    }
                }
                return;
        }
    }
}
