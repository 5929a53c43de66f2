/*
 * Holds one HytMainActivity reference, fixed at construction.
 */
package app.ptt;

import com.TALSATIA.ptt.dream.HytMainActivity;

public final class MainActivityHolder {
    public final HytMainActivity activity;

    public MainActivityHolder(HytMainActivity activity) {
        this.activity = activity;
    }
}
