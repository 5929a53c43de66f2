package app.ptt;

/**
 * A built-in managed app: the package and the title it is listed under until the user removes it.
 */
public final class PresetRule {
    public final String targetPackage;
    public final String title;

    public PresetRule(String targetPackage, String title) {
        this.targetPackage = targetPackage;
        this.title = title;
    }
}
