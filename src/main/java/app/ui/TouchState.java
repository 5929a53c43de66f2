package app.ui;

/**
 * Mutable state that starts at zero/false, with no synchronization.
 */
public final class TouchState {
    public int clickCount = 0;
    public long lastClickTime = 0;
    public boolean longPressed = false;
    public long downTime = 0;
}
