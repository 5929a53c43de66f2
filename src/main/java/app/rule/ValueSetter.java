/*
 * Writes a picked number into one field of a LedConfig: mode 0 sets middle, mode 1 sets left, mode
 * 2 sets right, and any other mode also sets left.
 */
package app.rule;

/**
 * 数值选择回调：按 mode 写入 LedConfig 的对应字段。
 */
public final class ValueSetter implements OptionSelector {

    private final int mode;
    private final LedConfig settings;

    public ValueSetter(LedConfig settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void onIntChanged(int value) {
        switch (mode) {
        case 0: settings.middle = value; break;
        case 1: settings.left = value;   break;
        case 2: settings.right = value;  break;
        default: settings.left = value;  break;
        }
    }
}
