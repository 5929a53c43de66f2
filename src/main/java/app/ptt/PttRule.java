/*
 * Holds one forwarding rule keyed by its target package, with a display title, a remark, the PTT
 * press and release action strings, and a locked flag.
 */
package app.ptt;

public final class PttRule {
    public final String targetPackage;
    public String remark;

    public String title;
    public String actionDown = "android.intent.action.PTT.down";
    public String actionUp = "android.intent.action.PTT.up";
    public boolean locked = false;

    public PttRule(String pkg, String title) {
        this.targetPackage = pkg;
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PttRule pttRule = (PttRule) obj;
        // Equality and hash use only targetPackage, so two rules for the same package match even
        // with different titles or actions, and two null packages are equal.
        return targetPackage != null ? targetPackage.equals(pttRule.targetPackage) : pttRule.targetPackage == null;
    }

    @Override
    public int hashCode() {
        return targetPackage != null ? targetPackage.hashCode() : 0;
    }
}
