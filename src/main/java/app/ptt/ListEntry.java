package app.ptt;

/**
 * An installed app offered on the POC manage page: package name and display label.
 */
public final class ListEntry {
    public final String packageName;
    public final String label;

    public ListEntry(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }
}
