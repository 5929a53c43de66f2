/*
 * Enum of licensed features, each tied to one bit of the licence bitmap and to an edition scope.
 * isEnabled combines the edition check with isAvailable, which defers to FeatureGate and never
 * uses its Context. Edition is resolved from a debug override in preferences first. Without an
 * override, it falls back to probing for the "dsp_service" system service through DreamSdkHelper.
 */
package app.feature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 授权功能表：每项功能对应授权位图中的一位（bitIndex）。
 * scope 决定功能在哪个版本中出现；core 功能无需激活即可使用。
 */
public enum Feature {
    /**
     * Every entry here has core set to false, so each one depends on its licence bit. The bit
     * indices 0 to 8 are unique.
     */
    TTS(Scope.ALL, 0, false, "语音播报", "按键与状态的语音提示"),
    MULTI_RULE(Scope.ALL, 1, false, "多规则", "同时启用多条转发规则"),
    LED(Scope.HYT, 2, false, "LED 控制", "自定义指示灯颜色与闪烁"),
    GPS(Scope.HYT, 3, false, "GPS", "设备定位开关"),
    DESKTOP_LAUNCHER(Scope.ALL, 4, false, "桌面启动器", "桌面小部件一键启动对讲应用"),
    AUDIO_GAIN(Scope.HYT, 5, false, "音频增益", "调节麦克风与扬声器增益"),
    TFT_SCREEN(Scope.HYT, 6, false, "副屏显示", "在机身副屏显示对讲状态"),
    POC_CARD(Scope.NON_HYT, 7, false, "对讲卡片", "桌面卡片显示对讲状态"),
    THIRD_PARTY(Scope.HYT, 8, false, "第三方对讲", "第三方对讲应用接管 PTT");

    /** ALL 各版本都有；HYT 仅 HYT 版；NON_HYT 仅非 HYT 版（顺序即 ordinal，勿调整）。 */
    public enum Scope { ALL, HYT, NON_HYT }

    public final Scope scope;
    public final int bitIndex;
    public final boolean core;
    public final String title;
    public final String desc;

    Feature(Scope scope, int bitIndex, boolean core, String title, String desc) {
        this.scope = scope;
        this.bitIndex = bitIndex;
        this.core = core;
        this.title = title;
        this.desc = desc;
    }

    /** 授权是否允许使用（不弹提示）。 */
    public final boolean isAvailable(Context context) {
        return FeatureGate.isFeatureEnabled(this);
    }

    /** 当前版本包含该功能且已获授权。 */
    public final boolean isEnabled(Context context) {
        // Example: POC_CARD (NON_HYT) on a device where isHytEdition is true gives inEdition
        // false, so the && below short-circuits and the licence is never checked.
        boolean inEdition = scope == Scope.HYT ? isHytEdition(context)
                : scope == Scope.NON_HYT ? !isHytEdition(context) : true;
        return inEdition && isAvailable(context);
    }

    /** 调试用版本覆盖："hyt"、"touch"、"standard"，未设置时为空串。 */
    public static String readEditionOverride(Context context) {
        return context.getSharedPreferences("max11_edition_debug", Context.MODE_PRIVATE)
                .getString("edition_override", "");
    }

    public static boolean isHytEdition(Context context) {
        String override = readEditionOverride(context);
        if ("hyt".equals(override)) return true;
        // Any other value, including "" when nothing is set, falls through to the device probe.
        if ("touch".equals(override) || "standard".equals(override)) return false;
        return realHyt(context);
    }

    /** 非 HYT 真机、但有触摸屏的设备（与 HytEntryActivity 的分流一致）。 */
    public static boolean isTouchEdition(Context context) {
        String override = readEditionOverride(context);
        if ("touch".equals(override)) return true;
        if ("hyt".equals(override) || "standard".equals(override)) return false;
        // A real radio is never the touch edition, even if it reports a touchscreen.
        if (realHyt(context)) return false;
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /** 触屏版没有实体 PTT 键，使用悬浮虚拟 PTT。 */
    public static boolean usesVirtualPtt(Context context) {
        return isTouchEdition(context);
    }

    public static String deviceName(Context context) {
        return isHytEdition(context) ? "HYT" : Build.MANUFACTURER;
    }

    public static String getEditionName(Context context) {
        // HYT is tested first, so an override of "hyt" names that edition even on a touchscreen
        // device.
        if (isHytEdition(context)) return "HYT 专版";
        if (isTouchEdition(context)) return "触屏版";
        return "标准版";
    }

    private static boolean realHyt(Context context) {
        return app.ptt.DreamSdkHelper.checkRealHyteraDevice(context);
    }
}
