package app.ui;

/**
 * A deferred action with no argument and no result, run by invoke().
 */
public interface Callback {
    void invoke();
}
