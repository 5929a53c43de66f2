package actions;

/**
 * One built-in broadcast action pair as seeded into the action list: press action, release
 * action, vendor label and description.
 */
public final class ActionEntry {
    public final String down;
    public final String up;
    public final String vendor;
    public final String desc;

    public ActionEntry(String down, String up, String vendor, String desc) {
        this.down = down;
        this.up = up;
        this.vendor = vendor;
        this.desc = desc;
    }
}
