/*
 * Holds the factory table of PTT broadcast pairs, each row giving the action sent on key press,
 * the matching action on release, a vendor grouping label and a description shown to the user. The
 * class is only a static holder with no behaviour of its own.
 */
package actions;

/**
 * Factory list of broadcast action pairs. PttPreferences.ensureBuiltinActionsInitialized seeds the
 * first 11 entries once; resetBuiltinActions restores them.
 */
public final class BuiltinActions {
    /**
     * Row order is the order the entries are seeded in. In each row the down and up strings differ
     * only in their press/release suffix, for example PTT_DOWN against PTT_UP.
     */
    public static final ActionEntry[] DEFAULTS = {
        new ActionEntry("android.intent.action.PTT_DOWN", "android.intent.action.PTT_UP", "通用", "标准PTT广播（默认）"),
        new ActionEntry("android.intent.action.PTT.down", "android.intent.action.PTT.up", "通用", "点号格式PTT广播"),
        new ActionEntry("ptt.down", "ptt.up", "通用", "简写PTT广播"),
        new ActionEntry("android.intent.action.PTT_KEY_DOWN", "android.intent.action.PTT_KEY_UP", "通用", "PTT按键广播"),
        new ActionEntry("android.intent.action.side_key.keydown.PTT", "android.intent.action.side_key.keyup.PTT", "侧键机型", "侧键PTT广播"),
        new ActionEntry("com.hytera.ocean.PTT_DOWN", "com.hytera.ocean.PTT_UP", "Hytera Ocean", "海能达 Ocean 对讲"),
        new ActionEntry("com.zello.ptt.down", "com.zello.ptt.up", "Zello", "Zello 对讲"),
        new ActionEntry("com.sonim.intent.action.PTT_KEY_DOWN", "com.sonim.intent.action.PTT_KEY_UP", "Sonim", "Sonim 三防机"),
        new ActionEntry("com.runbo.ptt.key.down", "com.runbo.ptt.key.up", "Runbo", "润博三防机"),
        new ActionEntry("android.intent.action.PTT_BUTTON_DOWN", "android.intent.action.PTT_BUTTON_UP", "通用", "PTT键广播（BUTTON格式）"),
        new ActionEntry("com.android.server.PTT_KEY_DOWN", "com.android.server.PTT_KEY_UP", "通用", "系统服务PTT广播"),
    };

    /**
     * The private constructor stops instances from being created, so the table is only reached
     * through the static field.
     */
    private BuiltinActions() {}
}
