package ptt;

import android.view.View;

import com.TALSATIA.ptt.dream.HytSoundSettingsActivity;

/**
 * Back buttons of the sound settings page. Both the top (0) and the bottom (1) button close it.
 */
public final class BackClickListener implements View.OnClickListener {
    public final HytSoundSettingsActivity activity;

    public BackClickListener(HytSoundSettingsActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
