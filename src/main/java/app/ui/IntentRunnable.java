package app.ui;

import android.content.Intent;

import com.TALSATIA.ptt.MainActivity;

/**
 * Defers the launch until invoke() and keeps the activity referenced until then.
 */
public final class IntentRunnable implements Callback {
    public final MainActivity activity;

    public final Intent intent;

    public IntentRunnable(MainActivity host, Intent i) {
        activity = host;
        intent = i;
    }

    @Override
    public final void invoke() {
        activity.launchIntentHidden(intent);
    }
}
