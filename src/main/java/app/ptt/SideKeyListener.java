package app.ptt;

import app.keys.Listener;

/**
 * Side-key listener. index 0 sends the PTT key to the helper's PTT listeners, 1 forwards every key
 * through DreamSdkHelper.notifyKeyEvent, 2 shows it on the DreamSDK test screen (target is then a
 * DreamSdkSettingsActivity).
 */
public final class SideKeyListener implements Listener {
    public final int index;
    public final Object target;

    public SideKeyListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }
}
