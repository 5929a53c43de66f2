package app.rule;

/**
 * Receives the value picked in a single-choice dialog (ShortcutDialogListener kind 1).
 */
public interface OptionSelector {
    void onIntChanged(int value);
}
