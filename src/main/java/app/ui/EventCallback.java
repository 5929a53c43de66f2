package app.ui;

/**
 * Carries a captured key code and its name; RuleEditResultListener moves onto the main thread
 * before using them.
 */
public interface EventCallback {
    void onEvent(int keyCode, String keyName);
}
