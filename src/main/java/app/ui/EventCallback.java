package app.ui;

/**
 * Carries an event type and a JSON string; RuleEditResultListener moves onto the main thread
 * before using them.
 */
public interface EventCallback {
    void onEvent(int type, String json);
}
