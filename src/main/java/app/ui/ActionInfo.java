/*
 * Holds one scanned intent action with its shortened component name and its type; equality and
 * hashing use only the action string.
 */
package app.ui;

public final class ActionInfo {

    public final String action;
    public final String component;
    public final String type;

    public ActionInfo(String action, String component, String type) {
        this.action = action;
        this.type = type;
        // Trim component to short name for display
        int dot = component.lastIndexOf('.');
        this.component = dot >= 0 ? component.substring(dot + 1) : component;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Entries with the same action but a different component or type count as equal.
        return action.equals(((ActionInfo) o).action);
    }

    @Override
    public int hashCode() {
        return action.hashCode();
    }
}
