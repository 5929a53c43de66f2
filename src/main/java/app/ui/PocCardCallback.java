/*
 * Holds a POC card settings activity and an index under the ListenerMarker interface, with no
 * methods of its own.
 */
package app.ui;

import com.TALSATIA.ptt.PocCardSettingsActivity;

public final class PocCardCallback implements ListenerMarker {
    public final int index;
    public final PocCardSettingsActivity activity;

    public PocCardCallback(PocCardSettingsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
}
