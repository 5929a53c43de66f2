package actions;

/**
 * One built-in broadcast action pair as seeded into the action list: press action, release
 * action, vendor label and description. PttPreferences casts each field to String.
 */
public final class ActionEntry {
    public final Object down;
    public final Object up;
    public final Object vendor;
    public final Object desc;

    public ActionEntry(String down, String up, String vendor, String desc) {
        this.down = down;
        this.up = up;
        this.vendor = vendor;
        this.desc = desc;
    }
}
