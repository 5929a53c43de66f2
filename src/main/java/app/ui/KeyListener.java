/*
 * Declares a no-argument callback, execute(), for an action to run.
 */
package app.ui;

public interface KeyListener {
    public abstract void execute();
}
