package app.ui;

/**
 * Marker put into ActionPickerActivity.instance when the picker is opened from the broadcast
 * match screen; it holds nothing and nothing reads it back.
 */
public final class ActionAdapter {
}
