/*
 * Keeps the settings of a push-to-talk key forwarder and its side features (shortcut keys, APRS
 * beaconing, signaling, audio gain, dashcam, a POC status card, weather alerts, action tables) in
 * one private SharedPreferences file. Each static accessor opens that file and either reads a key
 * with a fixed fallback or writes it with apply(). Many setters clamp or normalize their input,
 * and some getters re-check what they read. A few methods combine keys: getForwardMode ranks three
 * flags and calculateSmartBeaconInterval interpolates four stored values. The builtin action table
 * is seeded lazily behind a flag, and clearLicensedFeatureSettings deletes whole key families by
 * name prefix.
 */
package com.TALSATIA.ptt;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import actions.ActionEntry;
import actions.BuiltinActions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and a private constructor. The key strings are the storage contract:
 * renaming one leaves any value already saved under the old string unreachable, and its getter
 * falls back to the default.
 */
public final class PttPreferences {

    /**
     * Every accessor, including the generic getInt/setString family, opens this name with
     * MODE_PRIVATE. All keys below therefore share one file and one namespace, so two constants
     * holding the same string would read and overwrite the same entry.
     */
    private static final String PREFS_NAME = "com.TALSATIA.ptt.prefs";

    /**
     * The key code and scan code are stored as ints and the down/up actions as strings. Only
     * KEY_PTT_KEYCODE is written by ensureDefault at start-up; the others exist in the file only
     * after their setter runs, and until then their getters return the DEFAULT_* constants.
     */
    private static final String KEY_PTT_KEYCODE = "ptt_keycode";
    private static final String KEY_PTT_SCANCODE = "ptt_scancode";
    private static final String KEY_PTT_ACTION_DOWN = "ptt_action_down";
    private static final String KEY_PTT_ACTION_UP = "ptt_action_up";

    /**
     * One of the three flags that make up the forward mode, together with KEY_SILENT_FORWARD and
     * KEY_FOREGROUND_FORWARD; getForwardMode checks it last.
     */
    private static final String KEY_LAUNCH_APP = "launch_app";

    private static final String KEY_THEME_MODE = "theme_mode";

    private static final String KEY_PTT_MASTER_SWITCH = "ptt_master_switch";

    /**
     * These keys are public so other code can pass them to the generic getInt/getBoolean/getString
     * accessors. Every one starts with "poc_card_", which is in LICENSED_FEATURE_KEY_PREFIXES, so
     * clearLicensedFeatureSettings removes all of them at once.
     */
    public static final String KEY_POC_CARD_TITLE = "poc_card_title";
    public static final String KEY_POC_CARD_POSITION = "poc_card_position";
    
    public static final String KEY_POC_CARD_BG_MODE = "poc_card_bg_mode";
    public static final String KEY_POC_CARD_BG_GRADIENT = "poc_card_bg_gradient";
    public static final String KEY_POC_CARD_BG_IMAGE = "poc_card_bg_image";
    
    public static final String KEY_POC_CARD_LAYOUT = "poc_card_layout";
    public static final String KEY_POC_CARD_BLOCK_STANDBY = "poc_card_block_standby";
    public static final String KEY_POC_CARD_SHOW_TITLE = "poc_card_show_title";
    public static final String KEY_POC_CARD_FONT_SIZE = "poc_card_font_size";
    public static final String KEY_POC_CARD_COLOR_THEME = "poc_card_color_theme";
    public static final String KEY_POC_CARD_TEXT_COLOR = "poc_card_text_color";
    public static final String KEY_POC_CARD_IDLE_BG = "poc_card_idle_bg";
    public static final String KEY_POC_CARD_TX_BG = "poc_card_tx_bg";
    public static final String KEY_POC_CARD_CONTENT_SCALE = "poc_card_content_scale";
    public static final String KEY_POC_CARD_WIDTH_SCALE = "poc_card_width_scale";
    
    /**
     * The widget keys work like the other card keys: mode and preset are normalized on read by
     * getPocCardWidgetMode and getPocCardWidgetPreset, and size is clamped by both its getter and
     * its setter.
     */
    public static final String KEY_POC_CARD_WIDGET_MODE = "poc_card_widget_mode";
    public static final String KEY_POC_CARD_WIDGET_PRESET = "poc_card_widget_preset";
    public static final String KEY_POC_CARD_WIDGET_SIZE = "poc_card_widget_size";
    public static final String KEY_POC_CARD_WIDGET_IMAGE = "poc_card_widget_image";

    public static final String KEY_POC_CARD_SORT = "poc_card_sort";
    public static final String KEY_POC_CARD_LAST_BIG = "poc_card_last_big";
    public static final String KEY_POC_CARD_LAST_SMALL = "poc_card_last_small";

    /**
     * These are the values stored under KEY_THEME_MODE. setThemeMode stores any int without
     * checking it, so code reading the theme must handle values outside 0..2 itself.
     */
    public static final int THEME_FOLLOW_SYSTEM = 0;
    public static final int THEME_LIGHT = 1;
    public static final int THEME_DARK = 2;
    /**
     * With nothing stored, getThemeMode returns THEME_DARK (2), not THEME_FOLLOW_SYSTEM.
     */
    private static final int DEFAULT_THEME_MODE = THEME_DARK;

    // ==================== 快捷拍摄配置 ====================
    private static final String KEY_CAMERA_KEY_CODE = "camera_key_code";
    /**
     * The camera, flashlight, record and SOS features each pair an enabled flag that defaults to
     * false with a key code that defaults to 0. getCameraKey and its siblings near the end of the
     * class return the code only while the flag is true.
     */
    private static final String KEY_CAMERA_ENABLED = "camera_enabled";

    // ==================== 快捷手电配置 ====================
    private static final String KEY_FLASHLIGHT_KEY_CODE = "flashlight_key_code";
    private static final String KEY_FLASHLIGHT_ENABLED = "flashlight_enabled";

    // ==================== 快捷录音配置 ====================
    private static final String KEY_RECORD_KEY_CODE = "record_key_code";
    private static final String KEY_RECORD_ENABLED = "record_enabled";

    // ==================== SOS 紧急求救配置 ====================
    private static final String KEY_SOS_KEY_CODE = "sos_key_code";
    private static final String KEY_SOS_ENABLED = "sos_enabled";

    // ==================== 音量键功能映射 ====================
    private static final String KEY_VOLUME_UP_KEY_CODE = "volume_up_key_code";
    /**
     * The volume up/down mapping codes default to 0. Unlike the shortcut features above they have
     * no enabled flag, so getVolumeUpKey returns the stored code unconditionally.
     */
    private static final String KEY_VOLUME_DOWN_KEY_CODE = "volume_down_key_code";

    // ==================== 信令配置 ====================
    private static final String KEY_SIGNALING_TYPE = "signaling_type";
    /**
     * This flag is stored apart from KEY_SIGNALING_TYPE and defaults to false. Changing the
     * signaling type does not change it, and changing it does not change the type.
     */
    private static final String KEY_SIGNALING_INJECTION = "signaling_injection";

    // ==================== UI显示配置 ====================
    private static final String KEY_SHOW_ACCESSIBILITY_STATUS = "show_accessibility_status";
    private static final String KEY_BATTERY_WHITELIST_PROMPTED = "battery_whitelist_prompted";
    private static final String KEY_VIRTUAL_NAVBAR_ENABLED = "virtual_navbar_enabled";
    private static final String KEY_VIRTUAL_PTT_ENABLED = "virtual_ptt_enabled";
    private static final String KEY_OVERLAY_GUIDANCE_PROMPTED = "overlay_guidance_prompted";

    // ==================== 信令类型常量 ====================
    public static final int SIGNALING_TYPE_NONE = 0;
    public static final int SIGNALING_TYPE_MPT1327 = 1;
    public static final int SIGNALING_TYPE_MDC1200 = 2;
    public static final int SIGNALING_TYPE_MDC800 = 3;

    /**
     * setTiandituApiKey trims input and turns null into "", so the stored string is never null.
     * hasTiandituApiKey can therefore treat an empty string as "no key".
     */
    private static final String KEY_TIANDITU_API_KEY = "tianditu_api_key";

    // ==================== APRS 配置 ====================
    private static final String KEY_APRS_ENABLED = "aprs_enabled";
    /**
     * Latitude and longitude are kept as long bit patterns, not floats. Their setters and getters
     * convert through Double.doubleToLongBits and longBitsToDouble, so reading these keys with
     * getFloat or getInt would throw ClassCastException.
     */
    private static final String KEY_APRS_STATIC_LAT = "aprs_static_lat";
    private static final String KEY_APRS_STATIC_LON = "aprs_static_lon";

    /**
     * The setters floor these values: the beacon interval at 10 and the filter distance at 1. With
     * nothing stored, the getters return 60 and 500.
     */
    private static final String KEY_APRS_BEACON_INTERVAL = "aprs_beacon_interval";
    private static final String KEY_APRS_FILTER_DISTANCE = "aprs_filter_distance";
    private static final String KEY_APRS_CALLSIGN = "aprs_callsign"; // 呼号
    private static final String KEY_APRS_SSID = "aprs_ssid"; // SSID (0-15)
    private static final String KEY_APRS_PASSCODE = "aprs_passcode"; // 呼号码

    // ==================== MPT-1327 配置 ====================
    private static final String KEY_MPT1327_ENABLED = "mpt1327_enabled";
    private static final String KEY_MPT1327_RADIO_ID = "mpt1327_radio_id";
    private static final String KEY_MPT1327_OFFLINE_TIMEOUT = "mpt1327_offline_timeout";
    private static final String KEY_MPT1327_VOLUME = "mpt1327_volume";
    private static final String KEY_MPT1327_UP_TONE = "mpt1327_up_tone";
    private static final String KEY_MPT1327_DOWN_TONE = "mpt1327_down_tone";
    private static final String KEY_MPT1327_SIDETONE = "mpt1327_sidetone";

    // ==================== 音量增强配置 ====================
    private static final String KEY_VOLUME_GAIN_ENABLED = "volume_gain_enabled";
    private static final String KEY_VOLUME_GAIN_PERCENT = "volume_gain_percent"; // 增益百分比
    /**
     * This key does not start with any entry of LICENSED_FEATURE_KEY_PREFIXES, unlike the
     * volume_gain_ and mic_gain_ keys nearby, so clearLicensedFeatureSettings leaves it in place.
     */
    private static final String KEY_AGC_ENABLED = "agc_enabled";
    private static final String KEY_MIC_GAIN_ENABLED = "mic_gain_enabled";
    private static final String KEY_MIC_GAIN_VALUE = "mic_gain_value";

    /**
     * ensureBuiltinActionsInitialized writes the JSON array and its flag together, and
     * resetBuiltinActions removes them together. Whether seeding runs depends on the flag, not on
     * whether the array exists.
     */
    private static final String KEY_BUILTIN_ACTIONS = "builtin_actions_json";
    private static final String KEY_BUILTIN_ACTIONS_INITIALIZED = "builtin_actions_initialized";

    private static final String KEY_SOS_CLICK_MODE = "sos_click_mode";
    private static final String KEY_CAMERA_CLICK_MODE = "camera_click_mode";
    private static final String KEY_FLASHLIGHT_CLICK_MODE = "flashlight_click_mode";
    private static final String KEY_RECORD_CLICK_MODE = "record_click_mode";

    /**
     * These are the values stored under the four *_CLICK_MODE keys. clickCount turns them into
     * press counts (DOUBLE 2, TRIPLE 3, SINGLE and LONG 1), and getClickModeName turns them into
     * labels. The click-mode setters store any int unchecked.
     */
    public static final int CLICK_MODE_SINGLE = 0;
    public static final int CLICK_MODE_LONG = 1;
    public static final int CLICK_MODE_DOUBLE = 2;
    public static final int CLICK_MODE_TRIPLE = 3;

    // ==================== 快捷键配置 ====================
    private static final String KEY_SHORTCUT_KEY_CODE = "shortcut_key_code";
    /**
     * The shortcut key has its own enabled flag, but getShortcutKey and getShortcutKeyCode do not
     * consult it; only isShortcutKeyEnabled reads it.
     */
    private static final String KEY_SHORTCUT_KEY_ENABLED = "shortcut_key_enabled";
    private static final String KEY_SHORTCUT_CLICK_PREFIX = "shortcut_click_";

    // ==================== 模式切换快捷键 ====================
    private static final String KEY_MODE_SWITCH_SHORTCUT_ENABLED = "mode_switch_shortcut_enabled";
    private static final String KEY_MODE_SWITCH_SHORTCUT_KEY_CODE = "mode_switch_shortcut_key_code";

    // ==================== 开机自启动配置 ====================
    private static final String KEY_BOOT_AUTOSTART = "boot_autostart";

    // Callsign Private Mode keys
    private static final String KEY_APRS_PRIV_SPDBEAR = "aprs_priv_spdbear";
    private static final String KEY_APRS_PRIV_ALTITUDE = "aprs_priv_altitude";
    private static final String KEY_APRS_PRIV_AMBIGUITY = "aprs_priv_ambiguity";

    // APRS status text
    private static final String KEY_APRS_STATUS = "aprs_status";

    private static final String KEY_APRS_LOCATION_SOURCE = "aprs_location_source";
    private static final String KEY_APRS_NETLOC = "aprs_netloc";

    /**
     * These are the values stored under KEY_APRS_LOCATION_SOURCE. GPS is what the getter returns
     * when nothing is stored, and setAprsLocationSource stores any int unchecked.
     */
    public static final int LOCATION_SOURCE_GPS = 0;
    public static final int LOCATION_SOURCE_NETWORK = 1;
    public static final int LOCATION_SOURCE_FUSED = 2; // 混合定位

    // APRS Enhanced Configuration Support
    private static final String KEY_APRS_MOVE_THRESHOLD = "aprs_move_threshold";
    private static final String KEY_APRS_DIGI_PATH = "aprs_digi_path";
    private static final String KEY_APRS_SMART_BEACON = "aprs_smart_beacon";

    private static final String KEY_APRS_SYMBOL = "aprs_symbol";
    private static final String KEY_APRS_PORT = "aprs_port";
    private static final String KEY_APRS_SERVER = "aprs_server";

    /**
     * The matching getters fall back to these constants, and ensureDefault writes
     * DEFAULT_PTT_KEYCODE and DEFAULT_TARGET_PACKAGE on first start. DEFAULT_TARGET_PACKAGE is
     * also what getTargetAppPackage returns after the key has been removed.
     */
    public static final String DEFAULT_TARGET_PACKAGE = "com.boptt.main";
    public static final String DEFAULT_PTT_ACTION_DOWN = "android.intent.action.PTT_DOWN";
    public static final String DEFAULT_PTT_ACTION_UP = "android.intent.action.PTT_UP";
    public static final int DEFAULT_PTT_KEYCODE = 228;
    public static final int DEFAULT_PTT_SCANCODE = 0;
    /**
     * isLoggingEnabled returns this, so logging is on until setLoggingEnabled(false) is stored.
     */
    public static final boolean DEFAULT_ENABLE_LOGGING = true;
    public static final boolean DEFAULT_LAUNCH_APP = false;

    /**
     * With nothing stored, APRS receive reads true, audio output reads false and audio volume
     * reads 40. All three keys start with "aprs_" and are removed by clearLicensedFeatureSettings.
     */
    private static final String KEY_APRS_RECEIVE_ENABLED = "aprs_receive_enabled";
    private static final String KEY_APRS_AUDIO_OUTPUT = "aprs_audio_output";
    private static final String KEY_APRS_AUDIO_VOLUME = "aprs_audio_volume";

    /**
     * The private constructor keeps the class from being instantiated; every accessor is static
     * and takes the Context it needs.
     */
    private PttPreferences() {}

    private static final String KEY_ENABLE_LOGGING = "enable_logging";

    /**
     * Rows are indexed by the value stored under KEY_POC_CARD_BG_GRADIENT, and each row holds two
     * int values. Row i lines up with POC_CARD_GRADIENT_NAMES[i] and POC_CARD_GRADIENT_CATS[i], so
     * the three arrays must keep the same length (15) and order. getPocCardBgGradient uses this
     * array's length as its bound: a stored 15 reads back as 0.
     */
    public static final int[][] POC_CARD_GRADIENTS = {
        {-464656, -1774084},
        {-3610, -793127},
        {-985100, -1642517},
        {-2036488, -3745556},
        {-986379, -1775376},
        {-1641229, -3545373},
        {-10531, -2821656},
        {-1451779, -3123},
        {-2691841, -5930},
        {-13948094, -15063235},
        {-13880262, -14735058},
        {-12442066, -14083296},
        {-861744, -1520704},
        {-1774624, -3089208},
        {-531252, -994387}
    };
    
    /**
     * These are display labels, one per row of POC_CARD_GRADIENTS and in the same order; adding a
     * gradient means adding a name at the same index.
     */
    public static final String[] POC_CARD_GRADIENT_NAMES = {
        "浅粉柔紫", "奶咖暖棕", "清冷白茶", "深海蓝灰", "灰蓝极简", 
        "青灰科技", "蜜桃薄荷", "香芋浅黄", "晴空浅橙", "深空紫蓝",
        "炭灰冷青", "酒红暗色", "复古豆沙", "森系苔绿", "琥珀暖调"
    };
    
    /**
     * Each gradient gets a category label, in runs of three: indexes 0-2 share the first label,
     * 3-5 the second, and so on up to 12-14.
     */
    public static final String[] POC_CARD_GRADIENT_CATS = {
        "温柔高级","温柔高级","温柔高级",
        "冷调商务","冷调商务","冷调商务",
        "治愈马卡龙","治愈马卡龙","治愈马卡龙",
        "暗黑质感","暗黑质感","暗黑质感",
        "复古氛围感","复古氛围感","复古氛围感"
    };

    // POC Backgrounds
    public static final int[] WIDGET_PRESET_RES = {
        R.drawable.widget_preset_1,
        R.drawable.widget_preset_2,
        R.drawable.widget_preset_3,
        R.drawable.widget_preset_4,
        R.drawable.widget_preset_5,
        R.drawable.widget_preset_6
    };

    /**
     * 应用启动时调用，确保默认值已写入 SharedPreferences
     */
    public static void ensureDefault(Context ctx) {
        // Each key is written only if it is absent, so a value the user changed survives restarts.
        // Once written, the stored value wins even if the DEFAULT_* constant later changes. The
        // two writes are separate apply() calls, and each updates the in-memory copy at once.
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_PTT_KEYCODE)) {
            sp.edit().putInt(KEY_PTT_KEYCODE, DEFAULT_PTT_KEYCODE).apply();
        }
        if (!sp.contains(KEY_TARGET_APP_PACKAGE)) {
            sp.edit().putString(KEY_TARGET_APP_PACKAGE, DEFAULT_TARGET_PACKAGE).apply();
        }
    }

    /**
     * Returns DEFAULT_PTT_KEYCODE until a code is stored; ensureDefault normally writes that same
     * value on first start.
     */
    public static int getPttKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_PTT_KEYCODE, DEFAULT_PTT_KEYCODE);
    }

    public static void setPttKeyCode(Context ctx, int keyCode) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_PTT_KEYCODE, keyCode)
                .apply();
    }

    public static int getPttScanCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_PTT_SCANCODE, DEFAULT_PTT_SCANCODE);
    }

    public static void setPttScanCode(Context ctx, int scanCode) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_PTT_SCANCODE, scanCode)
                .apply();
    }

    /**
     * Falls back to DEFAULT_THEME_MODE, which is THEME_DARK.
     */
    public static int getThemeMode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_THEME_MODE, DEFAULT_THEME_MODE);
    }

    public static void setThemeMode(Context ctx, int themeMode) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_THEME_MODE, themeMode)
                .apply();
    }

    /**
     * Returns DEFAULT_PTT_ACTION_DOWN until an action is stored. Passing null to setPttActionDown
     * removes the key, since SharedPreferences treats a null string that way, and the default then
     * comes back.
     */
    public static String getPttActionDown(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PTT_ACTION_DOWN, DEFAULT_PTT_ACTION_DOWN);
    }

    public static void setPttActionDown(Context ctx, String action) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PTT_ACTION_DOWN, action)
                .apply();
    }

    /**
     * Works like getPttActionDown: returns DEFAULT_PTT_ACTION_UP until set, and again after a null
     * is stored.
     */
    public static String getPttActionUp(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PTT_ACTION_UP, DEFAULT_PTT_ACTION_UP);
    }

    public static void setPttActionUp(Context ctx, String action) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PTT_ACTION_UP, action)
                .apply();
    }

    /**
     * This is the third flag getForwardMode checks; it defaults to DEFAULT_LAUNCH_APP (false).
     */
    public static boolean shouldLaunchApp(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_LAUNCH_APP, DEFAULT_LAUNCH_APP);
    }

    public static void setLaunchAppEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_LAUNCH_APP, enabled)
                .apply();
    }

    /**
     * Each of these two flags, together with KEY_LAUNCH_APP, can be set on its own, so more than
     * one can be true at a time. getForwardMode resolves such overlaps by checking them in a fixed
     * order.
     */
    private static final String KEY_SILENT_FORWARD = "silent_forward";
    private static final String KEY_FOREGROUND_FORWARD = "foreground_forward";

    /**
     * Because this defaults to true while the silent flag defaults to false, a fresh install
     * reports forward mode 1.
     */
    public static final boolean DEFAULT_FOREGROUND_FORWARD = true;

    public static boolean isSilentForwardEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SILENT_FORWARD, false);
    }

    public static void setSilentForwardEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SILENT_FORWARD, enabled)
                .apply();
    }

    public static boolean isForegroundForwardEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_FOREGROUND_FORWARD, DEFAULT_FOREGROUND_FORWARD);
    }

    public static void setForegroundForwardEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_FOREGROUND_FORWARD, enabled)
                .apply();
    }

    /** 0 = 静默转发, 1 = 前台转发, 2 = 启动应用 */
    public static int getForwardMode(Context ctx) {
        // Checks the flags in a fixed order: silent, then foreground, then launch. With silent and
        // launch both stored true the result is 0. Mode 2 is reported only when silent is false,
        // foreground has been stored as false, and launch is true. With all three false, the
        // fallback is 1 again.
        if (isSilentForwardEnabled(ctx)) {
            return 0;
        } else if (isForegroundForwardEnabled(ctx)) {
            return 1;
        } else if (shouldLaunchApp(ctx)) {
            return 2;
        }
        return 1;
    }

    public static void setForwardMode(Context ctx, int mode) {
        // Writes all three flags so that exactly one is true for modes 0, 1 and 2. Each setter
        // issues its own apply(), which makes three separate commits. Any other value, such as 3,
        // stores all three as false, and getForwardMode then reports 1.
        boolean foreground = mode == 1;
        boolean launch = mode == 2;
        setSilentForwardEnabled(ctx, mode == 0);
        setForegroundForwardEnabled(ctx, foreground);
        setLaunchAppEnabled(ctx, launch);
    }

    /**
     * The master switch reads true until it is explicitly stored as false.
     */
    public static boolean isPttMasterSwitchEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_PTT_MASTER_SWITCH, true);
    }

    public static void setPttMasterSwitchEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_PTT_MASTER_SWITCH, enabled)
                .apply();
    }

    public static boolean isCameraEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_CAMERA_ENABLED, false);
    }

    public static void setCameraEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CAMERA_ENABLED, enabled).apply();
    }

    /**
     * Reads 0 until a code is stored. The setter stores any int. getCameraKey also returns 0
     * whenever the camera flag is off.
     */
    public static int getCameraKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_CAMERA_KEY_CODE, 0);
    }

    public static void setCameraKeyCode(Context ctx, int code) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_CAMERA_KEY_CODE, code).apply();
    }

    public static boolean isFlashlightEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FLASHLIGHT_ENABLED, false);
    }

    public static void setFlashlightEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FLASHLIGHT_ENABLED, enabled).apply();
    }

    public static int getFlashlightKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_FLASHLIGHT_KEY_CODE, 0);
    }

    public static void setFlashlightKeyCode(Context ctx, int code) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_FLASHLIGHT_KEY_CODE, code).apply();
    }

    public static boolean isRecordEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_RECORD_ENABLED, false);
    }

    public static void setRecordEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_RECORD_ENABLED, enabled).apply();
    }

    public static int getRecordKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_RECORD_KEY_CODE, 0);
    }

    public static void setRecordKeyCode(Context ctx, int code) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_RECORD_KEY_CODE, code).apply();
    }

    public static boolean isSosEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SOS_ENABLED, false);
    }

    public static void setSosEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOS_ENABLED, enabled).apply();
    }

    public static int getSosKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SOS_KEY_CODE, 0);
    }

    public static void setSosKeyCode(Context ctx, int code) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SOS_KEY_CODE, code).apply();
    }

    /**
     * These accessors follow the same flag-plus-code pattern as the camera/flashlight/record/SOS
     * shortcuts; getModeSwitchKey combines the two.
     */
    public static boolean isModeSwitchShortcutEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_MODE_SWITCH_SHORTCUT_ENABLED, false);
    }

    public static void setModeSwitchShortcutEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_MODE_SWITCH_SHORTCUT_ENABLED, enabled).apply();
    }

    public static int getModeSwitchShortcutKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_MODE_SWITCH_SHORTCUT_KEY_CODE, 0);
    }

    public static void setModeSwitchShortcutKeyCode(Context ctx, int code) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_MODE_SWITCH_SHORTCUT_KEY_CODE, code).apply();
    }

    /**
     * With nothing stored, original and target DPI read 0, the switch reads false and auto
     * switching reads true.
     */
    private static final String KEY_SPECIAL_DPI_ORIGINAL = "special_dpi_original";
    private static final String KEY_SPECIAL_DPI_TARGET = "special_dpi_target";
    private static final String KEY_SPECIAL_DPI_ENABLED = "special_dpi_enabled";
    private static final String KEY_SPECIAL_DPI_AUTO = "special_dpi_auto";

    /**
     * The indicator is off until enabled, and its position defaults to VOL_IND_POS_RIGHT; the
     * position setter stores any int.
     */
    private static final String KEY_VOLUME_INDICATOR_ENABLED = "volume_indicator_enabled";
    private static final String KEY_VOLUME_INDICATOR_POSITION = "volume_indicator_position";

    // ==================== APRS 接收预警配置 ====================
    private static final String KEY_SOS_ALERT_ENABLED = "sos_alert_enabled";
    /**
     * The SOS alert keys start with "sos_", not with any licensed prefix, so
     * clearLicensedFeatureSettings keeps them.
     */
    private static final String KEY_SOS_ALERT_DISTANCE = "sos_alert_distance";
    private static final String KEY_SOS_LED_FLASH = "sos_led_flash";
    private static final String KEY_SOS_SCREEN_FLASH = "sos_screen_flash";
    private static final String KEY_SOS_ALARM_ENABLED = "sos_alarm_enabled";
    private static final String KEY_SOS_ALARM_SOUND = "sos_alarm_sound";
    private static final String KEY_SOS_ALARM_VOLUME = "sos_alarm_volume";
    private static final String KEY_SOS_PTT_LOOP = "sos_ptt_loop";

    /**
     * Returns true for any non-empty stored string. Whitespace-only input was already trimmed to
     * "" by the setter, so it counts as no key.
     */
    public static boolean hasTiandituApiKey(Context ctx) {
        String key = getTiandituApiKey(ctx);
        return key != null && !key.isEmpty();
    }

    public static String getTiandituApiKey(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_TIANDITU_API_KEY, "");
    }

    /**
     * The value is trimmed before storing, and null becomes "" instead of removing the key.
     */
    public static void setTiandituApiKey(Context ctx, String key) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TIANDITU_API_KEY, key != null ? key.trim() : "")
                .apply();
    }

    public static void setAprsEnabled(Context ctx, boolean enabled) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_APRS_ENABLED, enabled).apply();
    }

    /**
     * SharedPreferences has no double type, so the value is stored as its 64-bit IEEE bit pattern.
     * putFloat would keep only about 7 significant digits, which is too coarse for coordinates. No
     * range check happens here.
     */
    public static void setAprsStaticLat(Context ctx, double lat) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putLong(KEY_APRS_STATIC_LAT, Double.doubleToLongBits(lat))
                .apply();
    }

    public static void setAprsStaticLon(Context ctx, double lon) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putLong(KEY_APRS_STATIC_LON, Double.doubleToLongBits(lon))
                .apply();
    }

    /**
     * Reverses the bit-pattern encoding. With nothing stored, the default is the bit pattern of
     * 0.0, so the result is 0.0, which hasAprsStaticLocation treats as unset.
     */
    public static double getAprsStaticLat(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return Double.longBitsToDouble(prefs.getLong(KEY_APRS_STATIC_LAT, Double.doubleToLongBits(0.0)));
    }

    public static double getAprsStaticLon(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return Double.longBitsToDouble(prefs.getLong(KEY_APRS_STATIC_LON, Double.doubleToLongBits(0.0)));
    }

    /**
     * Both coordinates must be non-zero and within ±90 and ±180. Examples: lat 39.9 with lon 116.4
     * → true; lat exactly 0.0, whether unset or on the equator → false; lat 95.0 → false. The
     * setters store values unchecked, so this is the only range test in the class.
     */
    public static boolean hasAprsStaticLocation(Context ctx) {
        double lat = getAprsStaticLat(ctx);
        double lon = getAprsStaticLon(ctx);
        return lat != 0.0 && lon != 0.0 && lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180;
    }

    /**
     * Math.max floors the interval at 10, so 5 is stored as 10. There is no upper bound.
     */
    public static void setAprsBeaconInterval(Context ctx, int seconds) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_APRS_BEACON_INTERVAL, Math.max(10, seconds)).apply();
    }

    /**
     * The distance is floored at 1, so 0 or a negative value is stored as 1; getAprsFilterDistance
     * returns 500 when nothing is stored.
     */
    public static void setAprsFilterDistance(Context ctx, int distanceKm) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_APRS_FILTER_DISTANCE, Math.max(1, distanceKm)).apply();
    }

    public static boolean isAprsEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_APRS_ENABLED, false);
    }

    public static int getAprsBeaconInterval(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_BEACON_INTERVAL, 60);
    }

    public static int getAprsFilterDistance(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_FILTER_DISTANCE, 500);
    }

    // ==================== APRS 呼号配置方法 ====================

    /** 获取呼号 */
    public static String getAprsCallsign(Context ctx) {
        // Returns "" rather than null when unset, which getAprsFullCallsign relies on for its
        // empty check.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_APRS_CALLSIGN, "");
    }

    /** 设置呼号 (自动转为大写) */
    public static void setAprsCallsign(Context ctx, String callsign) {
        // Uppercases and then trims, so " abc " is stored as "ABC". Null becomes "" instead of
        // removing the key.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_APRS_CALLSIGN, callsign != null ? callsign.toUpperCase().trim() : "")
                .apply();
    }

    /** 获取 SSID (0-15) */
    public static int getAprsSsid(Context ctx) {
        // Returns 7 when nothing is stored. The value is returned as stored, with no range check
        // on read.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_SSID, 7); // 默认 SSID=7
    }

    /** 设置 SSID */
    public static void setAprsSsid(Context ctx, int ssid) {
        // Clamps to 0..15: 20 is stored as 15 and -3 as 0.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_APRS_SSID, Math.max(0, Math.min(15, ssid)))
                .apply();
    }

    /** 获取完整呼号 (呼号-SSID) */
    public static String getAprsFullCallsign(Context ctx) {
        // Returns "" when no callsign is stored. A callsign that already contains '-' is returned
        // as it is, so "ABC-9" stays "ABC-9" and the SSID setting is ignored. Otherwise the SSID
        // is appended: "ABC" with the default SSID becomes "ABC-7".
        String base = getAprsCallsign(ctx);
        if (base == null || base.isEmpty()) return "";
        // 如果已经带 SSID，直接返回
        if (base.contains("-")) return base;
        return base + "-" + getAprsSsid(ctx);
    }

    /** 获取呼号码 */
    public static String getAprsPasscode(Context ctx) {
        // Returns "" when nothing is stored; the setter trims and turns null into "".
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_APRS_PASSCODE, "");
    }

    /** 设置呼号码 */
    public static void setAprsPasscode(Context ctx, String passcode) {
        // The passcode is trimmed before storing, so leading or trailing spaces typed by the user
        // are dropped.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_APRS_PASSCODE, passcode != null ? passcode.trim() : "")
                .apply();
    }

    // ==================== 信令配置方法 ====================

    /** 获取信令类型 */
    public static int getSignalingType(Context ctx) {
        // Returns SIGNALING_TYPE_NONE (0) until a type is stored; isMpt1327Enabled is derived from
        // this value.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_SIGNALING_TYPE, SIGNALING_TYPE_NONE);
    }

    /** 设置信令类型 */
    public static void setSignalingType(Context ctx, int type) {
        // Stores any int. Values outside the four SIGNALING_TYPE_* constants read back unchanged
        // and are labelled off by getSignalingTypeName.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_SIGNALING_TYPE, type)
                .apply();
    }

    /**
     * SIGNALING_TYPE_NONE and any unlisted value, such as 7, fall to the default branch and get
     * the "off" label.
     */
    public static String getSignalingTypeName(int type) {
        switch (type) {
            case SIGNALING_TYPE_MPT1327: return "MPT-1327";
            case SIGNALING_TYPE_MDC1200: return "MDC-1200";
            case SIGNALING_TYPE_MDC800: return "MDC-800";
            default: return "关闭";
        }
    }

    /**
     * This flag is independent of the signaling type and defaults to false.
     */
    public static boolean isSignalingInjectionEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SIGNALING_INJECTION, false);
    }

    public static void setSignalingInjectionEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SIGNALING_INJECTION, enabled)
                .apply();
    }

    /** 是否启用 MPT-1327 信令 */
    public static boolean isMpt1327Enabled(Context ctx) {
        // True only while the stored signaling type is MPT1327. Selecting MDC1200 makes this false
        // without any separate write.
        return getSignalingType(ctx) == SIGNALING_TYPE_MPT1327;
    }

    /** 设置是否启用 MPT-1327 信令 */
    public static void setMpt1327Enabled(Context ctx, boolean enabled) {
        // Passing false writes SIGNALING_TYPE_NONE whatever the current type is, so calling it
        // while MDC800 is selected also clears MDC800.
        setSignalingType(ctx, enabled ? SIGNALING_TYPE_MPT1327 : SIGNALING_TYPE_NONE);
    }

    /** 获取 MPT-1327 台标 */
    public static String getMpt1327RadioId(Context ctx) {
        // Returns "" until a radio id is stored; the setter stores only normalized ids.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_MPT1327_RADIO_ID, "");
    }

    /** 设置 MPT-1327 台标 (只保留字母数字，转为大写，最多10位) */
    public static void setMpt1327RadioId(Context ctx, String radioId) {
        // 去除破折号、空格、点等分隔符，只保留字母数字
        String normalized = radioId.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        // radioId must be non-null, since replaceAll is called on it directly. Separators are
        // stripped before the length check, so they do not count toward the 10-character limit:
        // "ab-12 34.cd" → "AB1234CD" (8 characters, kept whole), while "ABCDEFGHIJKL" is cut to
        // "ABCDEFGHIJ".
        if (normalized.length() > 10)
            normalized = normalized.substring(0, 10);
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_MPT1327_RADIO_ID, normalized)
                .apply();
    }

    /** 获取离线超时时间 (秒) */
    public static int getMpt1327OfflineTimeout(Context ctx) {
        // Returns 120 seconds when nothing is stored.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_MPT1327_OFFLINE_TIMEOUT, 120);
    }

    /** 设置离线超时时间 (秒) */
    public static void setMpt1327OfflineTimeout(Context ctx, int timeout) {
        // Clamps to 10..300 seconds: 5 is stored as 10 and 600 as 300.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_MPT1327_OFFLINE_TIMEOUT, Math.max(10, Math.min(300, timeout)))
                .apply();
    }

    /** 获取 MPT-1327 播放音量 (0-100) */
    public static int getMpt1327Volume(Context ctx) {
        // Returns 50 when nothing is stored; the setter keeps stored values within 0..100.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_MPT1327_VOLUME, 50);
    }

    /** 设置 MPT-1327 播放音量 (0-100) */
    public static void setMpt1327Volume(Context ctx, int volume) {
        // Clamps to 0..100: 130 is stored as 100 and -5 as 0.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_MPT1327_VOLUME, Math.max(0, Math.min(100, volume)))
                .apply();
    }

    // ==================== APRS 服务器配置方法 ====================
    public static void setAprsServer(Context ctx, String server) {
        // Trims the host. Null stores the same default host that getAprsServer falls back to, so
        // passing null resets the server. An empty or whitespace-only string is stored as "" and
        // is not replaced by the default.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_APRS_SERVER, server != null ? server.trim() : "cn.aprs2.net")
                .apply();
    }
    /** 获取服务器地址 */
    public static String getAprsServer(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_APRS_SERVER, "cn.aprs2.net");
    }

    /** 获取服务器端口 */
    public static int getAprsPort(Context ctx) {
        // Returns 10151 when nothing is stored; setAprsPort stores any int without a range check.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_PORT, 10151);
    }

    public static void setAprsPort(Context ctx, int port) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_APRS_PORT, port)
                .apply();
    }

    // ==================== Channel Injection ====================

    /** Channel injection delay in milliseconds. */
    private static final String KEY_CHANNEL_INJECT_DELAY_MS = "channel_inject_delay_ms";

    /**
     * Returns 300 ms when nothing is stored. The setter stores any value, negative ones included.
     */
    public static int getChannelInjectDelayMs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CHANNEL_INJECT_DELAY_MS, 300);
    }

    public static void setChannelInjectDelayMs(Context ctx, int delayMs) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_CHANNEL_INJECT_DELAY_MS, delayMs)
                .apply();
    }

    /** 获取 APRS 音频音量 (0-100) */
    public static int getAprsAudioVolume(Context ctx) {
        // Returns 40 when nothing is stored; the setter clamps to 0..100.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_AUDIO_VOLUME, 40);
    }

    /** 设置 APRS 音频音量 (0-100) */
    public static void setAprsAudioVolume(Context ctx, int volume) {
        // Clamps to 0..100, the same range as the MPT-1327 volume.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_APRS_AUDIO_VOLUME, Math.max(0, Math.min(100, volume)))
                .apply();
    }

    /** 获取 APRS 状态显示文本 */
    public static String getAprsStatus(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_APRS_STATUS, "");
    }

    /** 设置 APRS 状态显示文本 */
    public static void setAprsStatus(Context ctx, String status) {
        // Null is stored as "", so getAprsStatus never returns null.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_APRS_STATUS, status != null ? status : "")
                .apply();
    }

    /**
     * Returns LOCATION_SOURCE_GPS when nothing is stored; the setter accepts any int.
     */
    public static int getAprsLocationSource(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_LOCATION_SOURCE, LOCATION_SOURCE_GPS);
    }

    public static void setAprsLocationSource(Context ctx, int source) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_APRS_LOCATION_SOURCE, source)
                .apply();
    }

    /**
     * This network-location flag defaults to false and is separate from the location-source
     * setting.
     */
    public static boolean isAprsNetlocEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_APRS_NETLOC, false);
    }

    public static void setAprsNetlocEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_APRS_NETLOC, enabled)
                .apply();
    }

    // ==================== Smart Beaconing Logic ====================
    private static final String KEY_APRS_SB_SLOW_SPEED = "aprs_sb_slow_speed";
    /**
     * The four smart-beaconing values start with "aprs_", so clearLicensedFeatureSettings removes
     * them. After that, the defaults of 5 and 100 for the speeds and 1200 and 60 for the rates
     * apply again.
     */
    private static final String KEY_APRS_SB_SLOW_RATE = "aprs_sb_slow_rate";
    private static final String KEY_APRS_SB_FAST_SPEED = "aprs_sb_fast_speed";
    private static final String KEY_APRS_SB_FAST_RATE = "aprs_sb_fast_rate";

    public static int getAprsSbSlowSpeed(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_APRS_SB_SLOW_SPEED, 5);
    }

    /**
     * The slow speed is floored at 1, so 0 is stored as 1.
     */
    public static void setAprsSbSlowSpeed(Context ctx, int speed) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_APRS_SB_SLOW_SPEED, Math.max(1, speed)).apply();
    }

    public static int getAprsSbSlowRate(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_APRS_SB_SLOW_RATE, 1200);
    }

    /**
     * The slow rate is floored at 30, so 10 is stored as 30.
     */
    public static void setAprsSbSlowRate(Context ctx, int rate) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_APRS_SB_SLOW_RATE, Math.max(30, rate)).apply();
    }

    public static int getAprsSbFastSpeed(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_APRS_SB_FAST_SPEED, 100);
    }

    public static void setAprsSbFastSpeed(Context ctx, int speed) {
        // The fast speed is floored at 1. Nothing requires it to be above the slow speed;
        // calculateSmartBeaconInterval copes with either order.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_APRS_SB_FAST_SPEED, Math.max(1, speed)).apply();
    }

    public static int getAprsSbFastRate(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_APRS_SB_FAST_RATE, 60);
    }

    /**
     * The fast rate is floored at 10, so the interval the calculation returns can't be 0 or
     * negative when the rates were written through these setters.
     */
    public static void setAprsSbFastRate(Context ctx, int rate) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_APRS_SB_FAST_RATE, Math.max(10, rate)).apply();
    }

    /**
     * Reads all four values on every call, so a changed setting applies at once. It does not check
     * isAprsSmartBeaconEnabled; callers decide whether to use the result.
     */
    public static int calculateSmartBeaconInterval(Context ctx, float speedKmh) {
        int fastSpeed = getAprsSbFastSpeed(ctx);
        int fastRate = getAprsSbFastRate(ctx);
        int slowSpeed = getAprsSbSlowSpeed(ctx);
        int slowRate = getAprsSbSlowRate(ctx);

        if (speedKmh <= 0)
            return slowRate; // Fallback to slow rate for 0
        // The fast-speed test comes before the slow-speed test. If the stored speeds are inverted
        // (fast 5, slow 10), every positive speed returns here or on the next test: 7 gives
        // fastRate, and 3 gives slowRate. The interpolation is therefore reached only when
        // slowSpeed < speed < fastSpeed, which keeps its divisor positive.
        if (speedKmh >= fastSpeed)
            return fastRate;
        if (speedKmh <= slowSpeed)
            return slowRate;

        // Linear interpolation
        double interval = slowRate - (double) (speedKmh - slowSpeed) / (fastSpeed - slowSpeed) * (slowRate - fastRate);
        // Worked with the defaults (slow 5 at 1200, fast 100 at 60): a speed of 52.5 is
        // (52.5-5)/(100-5) = 0.5 of the way, giving 1200 - 0.5 × 1140 = 630. A speed of 24 is 0.2
        // of the way, giving 1200 - 228 = 972. Math.round then narrows the result to int.
        return (int) Math.round(interval);
    }

    /** 是否启用 APRS 接收 */
    public static boolean isAprsReceiveEnabled(Context ctx) {
        // Receiving is on by default, unlike transmitting through KEY_APRS_ENABLED, which defaults
        // to false.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_APRS_RECEIVE_ENABLED, true);
    }

    /** 设置是否启用 APRS 接收 */
    public static void setAprsReceiveEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_APRS_RECEIVE_ENABLED, enabled)
                .apply();
    }

    /** 是否启用接收语音播报 */
    public static boolean isAprsAudioOutputEnabled(Context ctx) {
        // Spoken output of received data defaults to off.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_APRS_AUDIO_OUTPUT, false);
    }

    /** 设置是否启用接收语音播报 */
    public static void setAprsAudioOutputEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_APRS_AUDIO_OUTPUT, enabled)
                .apply();
    }

    // ==================== Callsign Private Mode ====================
    public static boolean isAprsPrivSpdbear(Context ctx) {
        // Both private-mode flags, speed/bearing and altitude, default to true.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_APRS_PRIV_SPDBEAR, true);
    }

    public static void setAprsPrivSpdbear(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_APRS_PRIV_SPDBEAR, enabled)
                .apply();
    }

    public static boolean isAprsPrivAltitude(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_APRS_PRIV_ALTITUDE, true);
    }

    public static void setAprsPrivAltitude(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_APRS_PRIV_ALTITUDE, enabled)
                .apply();
    }

    /**
     * Returns 0 when nothing is stored; the setter keeps stored values within 0..4.
     */
    public static int getAprsPrivAmbiguity(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_PRIV_AMBIGUITY, 0);
    }

    /**
     * Clamps to 0..4: 7 is stored as 4 and -1 as 0.
     */
    public static void setAprsPrivAmbiguity(Context ctx, int level) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_APRS_PRIV_AMBIGUITY, Math.max(0, Math.min(4, level)))
                .apply();
    }

    // Movement Threshold
    public static int getAprsMoveThreshold(Context ctx) {
        // Returns 0 when nothing is stored; the setter floors negative values at 0.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_APRS_MOVE_THRESHOLD, 0);
    }

    public static void setAprsMoveThreshold(Context ctx, int meters) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_APRS_MOVE_THRESHOLD, Math.max(0, meters))
                .apply();
    }

    // Digipeater Path
    public static String getAprsDigiPath(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_APRS_DIGI_PATH, "WIDE1-1");
    }

    /**
     * Trims the path, and null resets it to the same "WIDE1-1" that getAprsDigiPath falls back to.
     */
    public static void setAprsDigiPath(Context ctx, String path) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_APRS_DIGI_PATH, path != null ? path.trim() : "WIDE1-1")
                .apply();
    }

    // Smart Beaconing
    public static boolean isAprsSmartBeaconEnabled(Context ctx) {
        // This flag defaults to false. calculateSmartBeaconInterval does not read it, so the
        // caller has to check it before using the computed interval.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_APRS_SMART_BEACON, false);
    }

    public static void setAprsSmartBeaconEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_APRS_SMART_BEACON, enabled)
                .apply();
    }

    // APRS Symbol Table + Code
    public static String getAprsSymbol(Context ctx) {
        // Returns "/[]" when nothing is stored.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_APRS_SYMBOL, "/[]");
    }

    /**
     * Null resets the symbol to the default. Unlike the digipeater path, the symbol is not
     * trimmed, so spaces are stored as given.
     */
    public static void setAprsSymbol(Context ctx, String symbol) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_APRS_SYMBOL, symbol != null ? symbol : "/[]")
                .apply();
    }

    /**
     * Returns false until setBatteryWhitelistPrompted(true) is stored.
     */
    public static boolean isBatteryWhitelistPrompted(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_BATTERY_WHITELIST_PROMPTED, false);
    }

    public static void setBatteryWhitelistPrompted(Context ctx, boolean prompted) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_BATTERY_WHITELIST_PROMPTED, prompted)
                .apply();
    }

    // ==================== 音量增益 ====================

    public static boolean isVolumeGainEnabled(Context ctx) {
        // Off by default. The key starts with "volume_gain_", so clearing licensed settings turns
        // it off again.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_VOLUME_GAIN_ENABLED, false);
    }

    public static void setVolumeGainEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_VOLUME_GAIN_ENABLED, enabled)
                .apply();
    }

    /** 获取音量增益百分比 */
    public static int getVolumeGainPercent(Context ctx) {
        // Returns 100 when nothing is stored.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_VOLUME_GAIN_PERCENT, 100);
    }

    /** 设置音量增益百分比 */
    public static void setVolumeGainPercent(Context ctx, int percent) {
        // Stores any int; unlike setVolumeGainStreamPercent, there is no 100..500 clamp here.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VOLUME_GAIN_PERCENT, percent)
                .apply();
    }

    /**
     * These six keys all start with "volume_gain_" and are removed by
     * clearLicensedFeatureSettings.
     */
    private static final String KEY_VOLUME_GAIN_STREAM = "volume_gain_stream";
    private static final String KEY_VOLUME_GAIN_BASS = "volume_gain_bass";
    private static final String KEY_VOLUME_GAIN_MID = "volume_gain_mid";
    private static final String KEY_VOLUME_GAIN_TREBLE = "volume_gain_treble";
    private static final String KEY_VOLUME_GAIN_SESSION = "volume_gain_session";
    private static final String KEY_VOLUME_GAIN_STREAM_BOOST = "volume_gain_stream_boost";

    /**
     * Returns 0 when nothing is stored; the setter stores any stream type unchecked.
     */
    public static int getVolumeGainStream(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_VOLUME_GAIN_STREAM, 0);
    }

    public static void setVolumeGainStream(Context ctx, int streamType) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VOLUME_GAIN_STREAM, streamType)
                .apply();
    }

    public static int getVolumeGainBass(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_VOLUME_GAIN_BASS, 0);
    }

    /**
     * Clamps to ±1500: 2000 is stored as 1500 and -1800 as -1500. The mid and treble setters below
     * use the same range.
     */
    public static void setVolumeGainBass(Context ctx, int bass) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VOLUME_GAIN_BASS, Math.max(-1500, Math.min(1500, bass)))
                .apply();
    }

    public static int getVolumeGainMid(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_VOLUME_GAIN_MID, 0);
    }

    public static void setVolumeGainMid(Context ctx, int mid) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VOLUME_GAIN_MID, Math.max(-1500, Math.min(1500, mid)))
                .apply();
    }

    public static int getVolumeGainTreble(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_VOLUME_GAIN_TREBLE, 0);
    }

    public static void setVolumeGainTreble(Context ctx, int treble) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VOLUME_GAIN_TREBLE, Math.max(-1500, Math.min(1500, treble)))
                .apply();
    }

    /**
     * Returns 0 when nothing is stored; the setter stores any session id.
     */
    public static int getVolumeGainSession(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_VOLUME_GAIN_SESSION, 0);
    }

    public static void setVolumeGainSession(Context ctx, int sessionId) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VOLUME_GAIN_SESSION, sessionId)
                .apply();
    }

    /**
     * Returns -1 when nothing is stored, which differs from getVolumeGainStream's default of 0.
     */
    public static int getVolumeGainStreamBoost(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_VOLUME_GAIN_STREAM_BOOST, -1);
    }

    public static void setVolumeGainStreamBoost(Context ctx, int streamType) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VOLUME_GAIN_STREAM_BOOST, streamType)
                .apply();
    }

    // ==================== 独立音量增益（按流类型） ====================

    private static final String KEY_VOLUME_GAIN_PERCENT_MUSIC = "volume_gain_percent_music";
    /**
     * The six per-stream gain keys are chosen by volumeGainKeyForStream, so a new stream needs
     * both a key here and a case there.
     */
    private static final String KEY_VOLUME_GAIN_PERCENT_NOTIFICATION = "volume_gain_percent_notification";
    private static final String KEY_VOLUME_GAIN_PERCENT_ALARM = "volume_gain_percent_alarm";
    private static final String KEY_VOLUME_GAIN_PERCENT_VOICE_CALL = "volume_gain_percent_voice_call";
    private static final String KEY_VOLUME_GAIN_PERCENT_SYSTEM = "volume_gain_percent_system";
    private static final String KEY_VOLUME_GAIN_PERCENT_RING = "volume_gain_percent_ring";

    /**
     * Looks up the key for the stream first. For a stream without a key, such as STREAM_DTMF, it
     * returns 100 without touching storage, the same value an unset stream reads.
     */
    public static int getVolumeGainStreamPercent(Context ctx, int streamType) {
        String key = volumeGainKeyForStream(streamType);
        if (key == null) return 100;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 100);
    }

    /**
     * Clamps to 100..500, so 650 is stored as 500 and 80 as 100. A stream with no key returns
     * before anything is written.
     */
    public static void setVolumeGainStreamPercent(Context ctx, int streamType, int percent) {
        String key = volumeGainKeyForStream(streamType);
        if (key == null) return;
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, Math.max(100, Math.min(500, percent)))
                .apply();
    }

    /**
     * Maps six AudioManager stream constants to their keys and returns null for every other
     * stream. Both callers check for null before reading or writing.
     */
    private static String volumeGainKeyForStream(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_MUSIC: return KEY_VOLUME_GAIN_PERCENT_MUSIC;
            case AudioManager.STREAM_RING: return KEY_VOLUME_GAIN_PERCENT_RING;
            case AudioManager.STREAM_ALARM: return KEY_VOLUME_GAIN_PERCENT_ALARM;
            case AudioManager.STREAM_NOTIFICATION: return KEY_VOLUME_GAIN_PERCENT_NOTIFICATION;
            case AudioManager.STREAM_SYSTEM: return KEY_VOLUME_GAIN_PERCENT_SYSTEM;
            case AudioManager.STREAM_VOICE_CALL: return KEY_VOLUME_GAIN_PERCENT_VOICE_CALL;
            default: return null;
        }
    }

    // ==================== AGC 自动增益 ====================

    public static boolean isAgcEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AGC_ENABLED, false);
    }

    public static void setAgcEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_AGC_ENABLED, enabled)
                .apply();
    }

    // ==================== 麦克风增益 ====================

    public static boolean isMicGainEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_MIC_GAIN_ENABLED, false);
    }

    public static void setMicGainEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_MIC_GAIN_ENABLED, enabled)
                .apply();
    }

    /**
     * Returns 1.0f when nothing is stored. The setter stores any float, with no range check.
     */
    public static float getMicGainValue(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getFloat(KEY_MIC_GAIN_VALUE, 1.0f);
    }

    public static void setMicGainValue(Context ctx, float gain) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putFloat(KEY_MIC_GAIN_VALUE, gain)
                .apply();
    }

    // ==================== 日志管理 ====================

    public static boolean isLoggingEnabled(Context ctx) {
        // Falls back to DEFAULT_ENABLE_LOGGING (true).
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ENABLE_LOGGING, DEFAULT_ENABLE_LOGGING);
    }

    public static void setLoggingEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_ENABLE_LOGGING, enabled)
                .apply();
    }

    // ==================== 音频文件锁定 ====================

    private static final String KEY_AUDIO_LOCKED_FILES = "audio_locked_files";

    /** Get set of locked audio file names */
    public static Set<String> getAudioLockedFiles(Context ctx) {
        // The set is stored as one comma-joined string. Each call builds a new HashSet, so callers
        // can change the result freely; nothing is saved until they pass it to
        // setAudioLockedFiles.
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String raw = prefs.getString(KEY_AUDIO_LOCKED_FILES, "");
        // Handles the empty case first: "".split(",") yields one empty element, which would
        // otherwise give a set containing "".
        if (raw.isEmpty()) return new HashSet<>();
        return new HashSet<>(Arrays.asList(raw.split(",")));
    }

    /** Set locked audio file names */
    public static void setAudioLockedFiles(Context ctx, Set<String> lockedFiles) {
        // lockedFiles must be non-null. Names are joined with commas in the set's iteration order,
        // so the stored order may vary; an empty set becomes "".
        String raw = lockedFiles.isEmpty() ? "" :
                android.text.TextUtils.join(",", lockedFiles);
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_AUDIO_LOCKED_FILES, raw).apply();
    }

    /** Check if audio file is locked */
    public static boolean isAudioFileLocked(Context ctx, String fileName) {
        return getAudioLockedFiles(ctx).contains(fileName);
    }

    /** Toggle lock state. Returns new locked state. */
    public static boolean toggleAudioFileLock(Context ctx, String fileName) {
        // Reads a fresh copy, flips this name's membership, and writes the whole set back. It
        // returns the membership after the flip, so the first call on "x.wav" returns true and a
        // second call returns false.
        Set<String> locked = getAudioLockedFiles(ctx);
        if (locked.contains(fileName)) {
            locked.remove(fileName);
        } else {
            locked.add(fileName);
        }
        setAudioLockedFiles(ctx, locked);
        return locked.contains(fileName);
    }

    // == Dash Cam ==
    private static final String KEY_VIDEO_LOCKED_FILES = "video_locked_files";

    /**
     * Uses the same comma-joined encoding and toggle behavior as the audio lock set, under its own
     * key, so the two lists stay separate.
     */
    public static Set<String> getVideoLockedFiles(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String raw = prefs.getString(KEY_VIDEO_LOCKED_FILES, "");
        if (raw.isEmpty()) return new HashSet<>();
        return new HashSet<>(Arrays.asList(raw.split(",")));
    }

    public static void setVideoLockedFiles(Context ctx, Set<String> lockedFiles) {
        String raw = lockedFiles.isEmpty() ? "" :
                android.text.TextUtils.join(",", lockedFiles);
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_VIDEO_LOCKED_FILES, raw).apply();
    }

    public static boolean isVideoFileLocked(Context ctx, String fileName) {
        return getVideoLockedFiles(ctx).contains(fileName);
    }

    public static boolean toggleVideoFileLock(Context ctx, String fileName) {
        Set<String> locked = getVideoLockedFiles(ctx);
        if (locked.contains(fileName)) {
            locked.remove(fileName);
        } else {
            locked.add(fileName);
        }
        setVideoLockedFiles(ctx, locked);
        return locked.contains(fileName);
    }

    /**
     * None of the dashcam keys start with a licensed prefix, so clearLicensedFeatureSettings
     * leaves them all in place.
     */
    private static final String KEY_DASHCAM_ENABLED = "dashcam_enabled";
    private static final String KEY_DASHCAM_RESOLUTION = "dashcam_resolution";
    private static final String KEY_DASHCAM_RESOLUTION_WIDTH = "dashcam_resolution_width";
    private static final String KEY_DASHCAM_RESOLUTION_HEIGHT = "dashcam_resolution_height";
    private static final String KEY_DASHCAM_CAMERA = "dashcam_camera";
    private static final String KEY_DASHCAM_ZOOM = "dashcam_zoom";
    private static final String KEY_DASHCAM_ROTATION = "dashcam_rotation";
    private static final String KEY_DASHCAM_MIRROR = "dashcam_mirror";
    private static final String KEY_DASHCAM_CRASH_LOCK = "dashcam_crash_lock";
    private static final String KEY_DASHCAM_CRASH_THRESHOLD = "dashcam_crash_threshold";
    private static final String KEY_DASHCAM_MAX_FILES = "dashcam_max_files";
    private static final String KEY_DASHCAM_WATERMARK_ENABLED = "dashcam_watermark_enabled";
    private static final String KEY_DASHCAM_WATERMARK_POSITION = "dashcam_watermark_position";
    private static final String KEY_DASHCAM_WATERMARK_FONT_SIZE = "dashcam_watermark_font_size";
    private static final String KEY_DASHCAM_DURATION = "dashcam_duration";
    private static final String KEY_DASHCAM_ASPECT_RATIO = "dashcam_aspect_ratio";
    private static final String KEY_DASHCAM_WATERMARK_CONTENT_TYPE = "dashcam_watermark_content_type";
    private static final String KEY_DASHCAM_WATERMARK_CUSTOM_TEXT = "dashcam_watermark_custom_text";

    /**
     * These are stored preset indexes, not zoom factors; getDashcamZoom maps them to 0.5, 1.0, 2.0
     * and 3.0.
     */
    public static final int ZOOM_WIDE = 0;
    public static final int ZOOM_STANDARD = 1;
    public static final int ZOOM_2X = 2;
    public static final int ZOOM_3X = 3;
    /**
     * These are indexes 0..3, not degrees: ROTATION_90 is stored as 1.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    public static boolean isDashcamEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_DASHCAM_ENABLED, false);
    }

    public static void setDashcamEnabled(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_DASHCAM_ENABLED, v).apply();
    }

    /**
     * Holds one of the RESOLUTION_* presets and defaults to RESOLUTION_AUTO (0). The exact width
     * and height are kept under separate keys written by setDashcamResolutionSize.
     */
    public static int getDashcamResolution(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_RESOLUTION, RESOLUTION_AUTO);
    }

    /**
     * Width and height read 0 until a size is saved; calcAspectRatioFromSize treats 0 or less as
     * no saved size.
     */
    public static int getDashcamResolutionWidth(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_RESOLUTION_WIDTH, 0);
    }

    public static int getDashcamResolutionHeight(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_RESOLUTION_HEIGHT, 0);
    }

    /**
     * Both dimensions go through one editor and one apply(), so they are committed together.
     */
    public static void setDashcamResolutionSize(Context ctx, int width, int height) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        ed.putInt(KEY_DASHCAM_RESOLUTION_WIDTH, width);
        ed.putInt(KEY_DASHCAM_RESOLUTION_HEIGHT, height);
        ed.apply();
    }
    public static int getDashcamCamera(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_CAMERA, 0);
    }

    public static int getDashcamZoomPreset(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_ZOOM, ZOOM_STANDARD);
    }

    /**
     * Reads the same key as getDashcamZoomPreset and converts it: a stored 2 gives 2.0f, and an
     * unknown preset such as 9 falls back to 1.0f, the same as ZOOM_STANDARD.
     */
    public static float getDashcamZoom(Context ctx) {
        int preset = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_ZOOM, ZOOM_STANDARD);
        switch (preset) {
            case ZOOM_WIDE: return 0.5f;
            case ZOOM_STANDARD: return 1.0f;
            case ZOOM_2X: return 2.0f;
            case ZOOM_3X: return 3.0f;
            default: return 1.0f;
        }
    }

    public static int getDashcamRotation(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_ROTATION, ROTATION_0);
    }

    public static boolean isDashcamMirrorEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_DASHCAM_MIRROR, false);
    }

    public static boolean isDashcamCrashLockEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_DASHCAM_CRASH_LOCK, false);
    }

    /**
     * Returns 3.5f when nothing is stored; setDashcamCrashThreshold stores any float.
     */
    public static float getDashcamCrashThreshold(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getFloat(KEY_DASHCAM_CRASH_THRESHOLD, 3.5f);
    }

    public static int getDashcamMaxFiles(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_MAX_FILES, 10);
    }

    /**
     * The watermark defaults to on, and its position defaults to WATERMARK_POSITION_BOTTOM_RIGHT
     * (3).
     */
    public static boolean isDashcamWatermarkEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_DASHCAM_WATERMARK_ENABLED, true);
    }

    public static int getDashcamWatermarkPosition(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_WATERMARK_POSITION, WATERMARK_POSITION_BOTTOM_RIGHT);
    }

    public static int getDashcamWatermarkFontSize(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_WATERMARK_FONT_SIZE, 14);
    }

    /**
     * Stores a RESOLUTION_* preset without checking it; the width/height pair is written
     * separately.
     */
    public static void setDashcamResolution(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_RESOLUTION, v).apply();
    }
    public static void setDashcamCamera(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_CAMERA, v).apply();
    }
    /**
     * Expects a ZOOM_* preset index, not a factor: pass ZOOM_2X (2), and getDashcamZoom turns it
     * into 2.0f.
     */
    public static void setDashcamZoom(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_ZOOM, v).apply();
    }
    /**
     * Expects a ROTATION_* index 0..3, stored unchecked.
     */
    public static void setDashcamRotation(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_ROTATION, v).apply();
    }
    public static void setDashcamMirror(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_DASHCAM_MIRROR, v).apply();
    }

    /**
     * Null is stored as "", so getDashcamWatermarkCustomText never returns null.
     */
    public static void setDashcamWatermarkCustomText(Context ctx, String v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DASHCAM_WATERMARK_CUSTOM_TEXT, v == null ? "" : v).apply();
    }
    public static void setDashcamCrashLock(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_DASHCAM_CRASH_LOCK, v).apply();
    }
    /**
     * Stores the threshold as given, with no range check.
     */
    public static void setDashcamCrashThreshold(Context ctx, float v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putFloat(KEY_DASHCAM_CRASH_THRESHOLD, v).apply();
    }
    public static void setDashcamMaxFiles(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_MAX_FILES, v).apply();
    }
    public static void setDashcamWatermarkEnabled(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_DASHCAM_WATERMARK_ENABLED, v).apply();
    }
    public static void setDashcamWatermarkPosition(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_WATERMARK_POSITION, v).apply();
    }
    public static void setDashcamWatermarkFontSize(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_WATERMARK_FONT_SIZE, v).apply();
    }

    /**
     * Returns 300 when nothing is stored; the setter stores any int.
     */
    public static int getDashcamDuration(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_DURATION, 300);
    }
    public static void setDashcamDuration(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_DURATION, v).apply();
    }

    /**
     * Returns ASPECT_RATIO_16_9 when nothing is stored. The setter stores any int;
     * calcAspectRatioFromSize derives a value from the saved size instead.
     */
    public static int getDashcamAspectRatio(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_ASPECT_RATIO, ASPECT_RATIO_16_9);
    }
    public static void setDashcamAspectRatio(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_ASPECT_RATIO, v).apply();
    }

    /** 按已保存的分辨率比较比值 (×100 取整) 判断更接近 4:3 还是 16:9 */
    public static int calcAspectRatioFromSize(Context ctx) {
        int w = getDashcamResolutionWidth(ctx);
        int h = getDashcamResolutionHeight(ctx);
        // A missing or non-positive width or height falls back to 16:9.
        if (w <= 0 || h <= 0) return ASPECT_RATIO_16_9;
        // Ratios are scaled by 100 and rounded, so the references are 178 for 16:9 and 133 for
        // 4:3. Examples: 1920×1080 → 178 → 16:9; 640×480 → 133 → 4:3; 1440×1080 → 133 → 4:3. The
        // split falls between 155 (4:3) and 156 (16:9); 178 - 133 is odd, so no rounded ratio is
        // equally close to both.
        int ratio = Math.round((float) w / h * 100f);
        int ratio169 = Math.round(16f / 9f * 100f);
        int ratio43 = Math.round(4f / 3f * 100f);
        return (Math.abs(ratio - ratio43) < Math.abs(ratio - ratio169)) ? ASPECT_RATIO_4_3 : ASPECT_RATIO_16_9;
    }
    /**
     * Returns WATERMARK_CONTENT_TIME_SPEED_LOCATION_ADDRESS (3) when nothing is stored.
     */
    public static int getDashcamWatermarkContentType(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_DASHCAM_WATERMARK_CONTENT_TYPE, WATERMARK_CONTENT_TIME_SPEED_LOCATION_ADDRESS);
    }
    public static void setDashcamWatermarkContentType(Context ctx, int v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DASHCAM_WATERMARK_CONTENT_TYPE, v).apply();
    }
    public static String getDashcamWatermarkCustomText(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DASHCAM_WATERMARK_CUSTOM_TEXT, "");
    }

    /**
     * These are the values stored under KEY_DASHCAM_RESOLUTION; AUTO (0) is the getter's default.
     */
    public static final int RESOLUTION_AUTO = 0;
    public static final int RESOLUTION_4K = 1;
    public static final int RESOLUTION_1080P = 2;
    public static final int RESOLUTION_720P = 3;
    public static final int RESOLUTION_480P = 4;

    /**
     * These are the values stored under KEY_DASHCAM_WATERMARK_POSITION; BOTTOM_RIGHT (3) is the
     * getter's default.
     */
    public static final int WATERMARK_POSITION_TOP_LEFT = 0;
    public static final int WATERMARK_POSITION_TOP_RIGHT = 1;
    public static final int WATERMARK_POSITION_BOTTOM_LEFT = 2;
    public static final int WATERMARK_POSITION_BOTTOM_RIGHT = 3;

    private static final String KEY_AUDIO_RECORD_DURATION = "audio_record_duration";
    private static final String KEY_AUDIO_RECORD_MAX_FILES = "audio_record_max_files";

    /**
     * The audio record duration and file count default to 300 and 10, the same as the dashcam's
     * defaults, and their setters do not clamp.
     */
    public static int getAudioRecordDuration(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_AUDIO_RECORD_DURATION, 300);
    }

    public static void setAudioRecordDuration(Context ctx, int seconds) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_AUDIO_RECORD_DURATION, seconds).apply();
    }

    public static int getAudioRecordMaxFiles(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_AUDIO_RECORD_MAX_FILES, 10);
    }

    public static void setAudioRecordMaxFiles(Context ctx, int maxFiles) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_AUDIO_RECORD_MAX_FILES, maxFiles).apply();
    }

    // ==================== POC Generic Storage ====================

    public static int getInt(Context ctx, String key, int def) {
        // Reads any key from the shared file; the POC card accessors are built on this. If the key
        // holds a different type, such as a string, SharedPreferences throws ClassCastException
        // instead of returning def.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, def);
    }

    /**
     * Writes any key with no range check. Range rules live only in the dedicated setters, though
     * some getters re-check what they read.
     */
    public static void setInt(Context ctx, String key, int val) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, val).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void setBoolean(Context ctx, String key, boolean val) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, val).apply();
    }

    /**
     * Removes every stored key that starts with one of LICENSED_FEATURE_KEY_PREFIXES, so the
     * affected getters return their defaults afterwards. A null ctx returns without any effect.
     */
    public static void clearLicensedFeatureSettings(Context ctx) {
        if (ctx == null) return;
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean changed = false;
        // The editor's removals take effect only at apply(), after the loop, so the map being
        // walked does not change during iteration.
        for (String key : sp.getAll().keySet()) {
            // A null key could not be tested with startsWith, so it is skipped.
            if (key == null) continue;
            for (String prefix : LICENSED_FEATURE_KEY_PREFIXES) {
                // The break stops at the first matching prefix, so each key is removed once.
                // Examples: "aprs_ssid" matches "aprs_", "volume_gain_percent_music" matches
                // "volume_gain_", and "agc_enabled" and "sos_alert_distance" match none and stay.
                if (key.startsWith(prefix)) {
                    editor.remove(key);
                    changed = true;
                    break;
                }
            }
        }
        // apply() runs only when at least one key matched; if nothing matched, no commit is made.
        if (changed) {
            editor.apply();
        }
    }

    /**
     * Returns def when the key is absent, including after setString(key, null) has removed it.
     */
    public static String getString(Context ctx, String key, String def) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * A null val removes the key, since SharedPreferences treats putString with null that way, so
     * the next getString returns its fallback.
     */
    public static void setString(Context ctx, String key, String val) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, val).apply();
    }

    // ==================== POC 卡片配置 ====================

    public static int getPocCardBgGradient(Context ctx) {
        // The stored index is checked against the gradient table, so 15 or -1 reads as 0.
        int v = getInt(ctx, KEY_POC_CARD_BG_GRADIENT, 0);
        return v >= 0 && v < POC_CARD_GRADIENTS.length ? v : 0;
    }

    public static void setPocCardBgGradient(Context ctx, int v) {
        // Stores any int; out-of-range values are corrected only when getPocCardBgGradient reads
        // them.
        setInt(ctx, KEY_POC_CARD_BG_GRADIENT, v);
    }

    public static String getPocCardBgImagePath(Context ctx) {
        // Yields "" both when the key is unset and if getString returns null, so callers always
        // get a non-null path.
        String v = getString(ctx, KEY_POC_CARD_BG_IMAGE, "");
        return v != null ? v : "";
    }

    public static void setPocCardBgImagePath(Context ctx, String path) {
        // Null is stored as "" rather than removing the key; either way the getter returns "".
        setString(ctx, KEY_POC_CARD_BG_IMAGE, path == null ? "" : path);
    }

    public static int getPocCardBgMode(Context ctx) {
        // Only 0..2 are accepted; the setter stores any int, so a stored 5 reads as 0.
        int v = getInt(ctx, KEY_POC_CARD_BG_MODE, 0);
        return v >= 0 && v <= 2 ? v : 0;
    }

    public static void setPocCardBgMode(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_BG_MODE, v);
    }

    public static boolean isPocCardBlockStandby(Context ctx) {
        // Returns true when nothing is stored.
        return getBoolean(ctx, KEY_POC_CARD_BLOCK_STANDBY, true);
    }

    public static void setPocCardBlockStandby(Context ctx, boolean v) {
        setBoolean(ctx, KEY_POC_CARD_BLOCK_STANDBY, v);
    }

    public static int getPocCardColorTheme(Context ctx) {
        // Returns -1 when nothing is stored and returns stored values unchanged. The idle
        // background, TX background and text color getters below behave the same way.
        return getInt(ctx, KEY_POC_CARD_COLOR_THEME, -1);
    }

    public static void setPocCardColorTheme(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_COLOR_THEME, v);
    }

    public static int getPocCardContentScale(Context ctx) {
        // Values outside 50..100 read as 100 instead of being clamped to the nearer bound: a raw
        // 30 written through setInt reads as 100, while setPocCardContentScale(30) stores 50.
        int v = getInt(ctx, KEY_POC_CARD_CONTENT_SCALE, 100);
        return v >= 50 && v <= 100 ? v : 100;
    }

    public static void setPocCardContentScale(Context ctx, int v) {
        // Clamps both ends before writing: 30 is stored as 50 and 130 as 100.
        if (v < 50) v = 50;
        setInt(ctx, KEY_POC_CARD_CONTENT_SCALE, v > 100 ? 100 : v);
    }

    public static int getPocCardFontSize(Context ctx) {
        // Unlike the other card getters, this one clamps instead of falling back: a stored 40
        // reads as 34, a stored 8 reads as 12, and an unset key reads as 18. The setter stores any
        // value, so this getter supplies the only bound.
        return Math.min(34, Math.max(12, getInt(ctx, KEY_POC_CARD_FONT_SIZE, 18)));
    }

    public static void setPocCardFontSize(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_FONT_SIZE, v);
    }

    public static int getPocCardIdleBg(Context ctx) {
        return getInt(ctx, KEY_POC_CARD_IDLE_BG, -1);
    }

    public static void setPocCardIdleBg(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_IDLE_BG, v);
    }

    public static String getPocCardLastBig(Context ctx) {
        // The last big/small texts read "" until setPocCardLastContent stores them.
        String v = getString(ctx, KEY_POC_CARD_LAST_BIG, "");
        return v != null ? v : "";
    }

    public static String getPocCardLastSmall(Context ctx) {
        String v = getString(ctx, KEY_POC_CARD_LAST_SMALL, "");
        return v != null ? v : "";
    }

    /**
     * Each half is written in its own commit, and a null half is stored as "".
     */
    public static void setPocCardLastContent(Context ctx, String big, String small) {
        setString(ctx, KEY_POC_CARD_LAST_BIG, big == null ? "" : big);
        setString(ctx, KEY_POC_CARD_LAST_SMALL, small == null ? "" : small);
    }

    public static int getPocCardLayout(Context ctx) {
        // Any stored value other than 1 reads as 0.
        return getInt(ctx, KEY_POC_CARD_LAYOUT, 0) == 1 ? 1 : 0;
    }

    public static void setPocCardLayout(Context ctx, int v) {
        // Normalizes on write as well: 2 and -1 are both stored as 0.
        setInt(ctx, KEY_POC_CARD_LAYOUT, v != 1 ? 0 : 1);
    }

    public static int getPocCardPosition(Context ctx) {
        // Returns 1 when nothing is stored, and also for any stored value outside 0..2.
        int v = getInt(ctx, KEY_POC_CARD_POSITION, 1);
        return v >= 0 && v <= 2 ? v : 1;
    }

    public static void setPocCardPosition(Context ctx, int v) {
        // Clamps to 0..2 before writing: -5 is stored as 0 and 9 as 2.
        if (v < 0) v = 0;
        setInt(ctx, KEY_POC_CARD_POSITION, v > 2 ? 2 : v);
    }

    public static boolean isPocCardShowTitle(Context ctx) {
        return getBoolean(ctx, KEY_POC_CARD_SHOW_TITLE, true);
    }

    public static void setPocCardShowTitle(Context ctx, boolean v) {
        setBoolean(ctx, KEY_POC_CARD_SHOW_TITLE, v);
    }

    public static int getPocCardSort(Context ctx) {
        // Normalizes only on read: setPocCardSort(2) stores 2, which reads back as 0.
        return getInt(ctx, KEY_POC_CARD_SORT, 0) == 1 ? 1 : 0;
    }

    public static void setPocCardSort(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_SORT, v);
    }

    public static int getPocCardTextColor(Context ctx) {
        return getInt(ctx, KEY_POC_CARD_TEXT_COLOR, -1);
    }

    public static void setPocCardTextColor(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_TEXT_COLOR, v);
    }

    public static String getPocCardTitle(Context ctx) {
        // Returns "POC" when unset. setPocCardTitle(null) removes the key through setString, so
        // the title returns to "POC". An empty title is stored and returned as "".
        String v = getString(ctx, KEY_POC_CARD_TITLE, "POC");
        return v != null ? v : "POC";
    }

    public static void setPocCardTitle(Context ctx, String title) {
        setString(ctx, KEY_POC_CARD_TITLE, title);
    }

    public static int getPocCardTxBg(Context ctx) {
        return getInt(ctx, KEY_POC_CARD_TX_BG, -1);
    }

    public static void setPocCardTxBg(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_TX_BG, v);
    }

    public static String getPocCardWidgetImagePath(Context ctx) {
        String v = getString(ctx, KEY_POC_CARD_WIDGET_IMAGE, "");
        return v != null ? v : "";
    }

    public static void setPocCardWidgetImagePath(Context ctx, String path) {
        setString(ctx, KEY_POC_CARD_WIDGET_IMAGE, path == null ? "" : path);
    }

    public static int getPocCardWidgetMode(Context ctx) {
        // Like the sort getter, any value other than 1 reads as 0, and the setter stores the raw
        // int.
        return getInt(ctx, KEY_POC_CARD_WIDGET_MODE, 0) == 1 ? 1 : 0;
    }

    public static void setPocCardWidgetMode(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_WIDGET_MODE, v);
    }

    public static int getPocCardWidgetPreset(Context ctx) {
        // The index is checked against WIDGET_PRESET_RES, which has six entries, so a stored 6
        // reads as 0.
        int v = getInt(ctx, KEY_POC_CARD_WIDGET_PRESET, 0);
        return v >= 0 && v < WIDGET_PRESET_RES.length ? v : 0;
    }

    public static void setPocCardWidgetPreset(Context ctx, int v) {
        setInt(ctx, KEY_POC_CARD_WIDGET_PRESET, v);
    }

    public static int getPocCardWidgetSize(Context ctx) {
        // Returns 84 when nothing is stored and for any stored value outside 40..120; the setter
        // clamps to that same range.
        int v = getInt(ctx, KEY_POC_CARD_WIDGET_SIZE, 84);
        return v >= 40 && v <= 120 ? v : 84;
    }

    public static void setPocCardWidgetSize(Context ctx, int v) {
        if (v < 40) v = 40;
        setInt(ctx, KEY_POC_CARD_WIDGET_SIZE, v > 120 ? 120 : v);
    }

    public static int getPocCardWidthScale(Context ctx) {
        // Same rules as the content scale: a value outside 50..100 reads as 100, and the setter
        // clamps to 50..100.
        int v = getInt(ctx, KEY_POC_CARD_WIDTH_SCALE, 100);
        return v >= 50 && v <= 100 ? v : 100;
    }

    public static void setPocCardWidthScale(Context ctx, int v) {
        if (v < 50) v = 50;
        setInt(ctx, KEY_POC_CARD_WIDTH_SCALE, v > 100 ? 100 : v);
    }

    // ==================== 语言设置 ====================
    private static final String KEY_TTS_LANGUAGE = "tts_language";
    /**
     * These are the only two values setTtsLanguage stores.
     */
    public static final String TTS_LANG_ZH = "zh";
    public static final String TTS_LANG_EN = "en";

    /**
     * Returns TTS_LANG_ZH when nothing is stored.
     */
    public static String getTtsLanguage(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_TTS_LANGUAGE, TTS_LANG_ZH);
    }

    public static void setTtsLanguage(Context ctx, String lang) {
        // Only "en" is kept as given; any other input, including null or "fr", is stored as "zh".
        // This key is itself in LICENSED_FEATURE_KEY_PREFIXES, so clearing licensed settings also
        // returns the language to "zh".
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TTS_LANGUAGE, TTS_LANG_EN.equals(lang) ? TTS_LANG_EN : TTS_LANG_ZH)
                .apply();
    }

    // ==================== 按键音/提示音 ====================
    private static final String KEY_REUSE_TIMER_BEEP_ENABLED = "reuse_timer_beep_enabled";
    private static final String KEY_REUSE_DEBOUNCE_MS = "reuse_debounce_ms";
    private static final String KEY_CAMERA_APP_PACKAGE = "camera_app_package";
    private static final String KEY_CAMERA_APP_NAME = "camera_app_name";
    private static final String KEY_TARGET_APP_NAME = "target_app_name";
    private static final String KEY_TARGET_APP_PACKAGE = "target_app_package";

    /**
     * This is the prefix list for clearLicensedFeatureSettings. The first entry is the full TTS
     * language key, which also matches any longer key that starts with it. A new key for one of
     * these features is cleared only if its string begins with one of these prefixes.
     */
    private static final String[] LICENSED_FEATURE_KEY_PREFIXES = {
            KEY_TTS_LANGUAGE,
            "volume_gain_",
            "mic_gain_",
            "aprs_",
            "poc_card_"
    };

    /**
     * ASPECT_RATIO_* are the results of calcAspectRatioFromSize. The last WATERMARK_CONTENT_*
     * value is the default of getDashcamWatermarkContentType.
     */
    public static final int ASPECT_RATIO_16_9 = 0;
    public static final int ASPECT_RATIO_4_3 = 1;
    public static final int WATERMARK_CONTENT_TIME_ONLY = 0;
    public static final int WATERMARK_CONTENT_TIME_LOCATION = 1;
    public static final int WATERMARK_CONTENT_TIME_SPEED_LOCATION = 2;
    public static final int WATERMARK_CONTENT_TIME_SPEED_LOCATION_ADDRESS = 3;
    /**
     * These are the values stored under KEY_VOLUME_INDICATOR_POSITION; RIGHT (1) is the getter's
     * default.
     */
    public static final int VOL_IND_POS_LEFT = 0;
    public static final int VOL_IND_POS_RIGHT = 1;
    public static final int VOL_IND_POS_TOP = 2;
    public static final int VOL_IND_POS_BOTTOM = 3;

    /**
     * Returns "" when nothing is stored, and also after setCameraAppPackage(null) has removed the
     * key.
     */
    public static String getCameraAppPackage(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CAMERA_APP_PACKAGE, "");
    }

    /**
     * A null pkg removes the key instead of storing null.
     */
    public static void setCameraAppPackage(Context ctx, String pkg) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_CAMERA_APP_PACKAGE, pkg).apply();
    }

    public static String getCameraAppName(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CAMERA_APP_NAME, "");
    }

    public static void setCameraAppName(Context ctx, String name) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_CAMERA_APP_NAME, name).apply();
    }

    /**
     * Unlike the package getter, this returns null when unset, so callers must handle null.
     */
    public static String getTargetAppName(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_TARGET_APP_NAME, null);
    }

    public static void setTargetAppName(Context ctx, String name) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_TARGET_APP_NAME, name).apply();
    }

    /**
     * Falls back to DEFAULT_TARGET_PACKAGE, the same value ensureDefault writes on first start.
     */
    public static String getTargetAppPackage(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_TARGET_APP_PACKAGE, DEFAULT_TARGET_PACKAGE);
    }

    /**
     * A null pkg removes the key, and getTargetAppPackage then returns DEFAULT_TARGET_PACKAGE
     * again.
     */
    public static void setTargetAppPackage(Context ctx, String pkg) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_TARGET_APP_PACKAGE, pkg).apply();
    }

    /**
     * Autostart reads true until it is explicitly stored as false.
     */
    public static boolean isBootAutostartEnabled(Context ctx) {
        return getBoolean(ctx, KEY_BOOT_AUTOSTART, true);
    }

    public static void setBootAutostartEnabled(Context ctx, boolean enabled) {
        setBoolean(ctx, KEY_BOOT_AUTOSTART, enabled);
    }
    public static int getVolumeUpKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_VOLUME_UP_KEY_CODE, 0);
    }
    public static int getVolumeDownKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_VOLUME_DOWN_KEY_CODE, 0);
    }
    /**
     * These aliases return exactly what the *KeyCode getters return, with no enabled-flag check.
     */
    public static int getVolumeUpKey(Context ctx) { return getVolumeUpKeyCode(ctx); }
    public static int getVolumeDownKey(Context ctx) { return getVolumeDownKeyCode(ctx); }

    /**
     * Returns 10 when nothing is stored; setSosAlertDistance clamps to 1..50.
     */
    public static int getSosAlertDistance(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SOS_ALERT_DISTANCE, 10); }

    public static int getSosAlarmSound(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SOS_ALARM_SOUND, 0); }

    /**
     * Returns 80 when nothing is stored; setSosAlarmVolume stores any int.
     */
    public static int getSosAlarmVolume(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SOS_ALARM_VOLUME, 80); }

    /**
     * Clamps to 1..50: 80 is stored as 50 and 0 as 1.
     */
    public static void setSosAlertDistance(Context ctx, int km) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SOS_ALERT_DISTANCE, Math.max(1, Math.min(50, km))).apply(); }

    public static void setSosAlarmSound(Context ctx, int val) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SOS_ALARM_SOUND, val).apply(); }

    public static void setSosAlarmVolume(Context ctx, int vol) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SOS_ALARM_VOLUME, vol).apply(); }

    public static void setVolumeUpKeyCode(Context ctx, int code) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_VOLUME_UP_KEY_CODE, code).apply(); }

    public static void setVolumeDownKeyCode(Context ctx, int code) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_VOLUME_DOWN_KEY_CODE, code).apply(); }

    /**
     * Each click-mode getter returns CLICK_MODE_SINGLE when nothing is stored, and each setter
     * stores any int.
     */
    public static int getSosClickMode(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SOS_CLICK_MODE, CLICK_MODE_SINGLE); }
    public static void setSosClickMode(Context ctx, int v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SOS_CLICK_MODE, v).apply(); }

    public static int getCameraClickMode(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_CAMERA_CLICK_MODE, CLICK_MODE_SINGLE); }
    public static void setCameraClickMode(Context ctx, int v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_CAMERA_CLICK_MODE, v).apply(); }

    public static int getFlashlightClickMode(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_FLASHLIGHT_CLICK_MODE, CLICK_MODE_SINGLE); }
    public static void setFlashlightClickMode(Context ctx, int v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_FLASHLIGHT_CLICK_MODE, v).apply(); }

    public static int getRecordClickMode(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_RECORD_CLICK_MODE, CLICK_MODE_SINGLE); }
    public static void setRecordClickMode(Context ctx, int v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_RECORD_CLICK_MODE, v).apply(); }

    /**
     * An unknown mode such as 7 gets the single-press label, which matches clickCount counting it
     * as one press.
     */
    public static String getClickModeName(int mode) {
        switch (mode) {
            case CLICK_MODE_LONG: return "长按";
            case CLICK_MODE_DOUBLE: return "双击";
            case CLICK_MODE_TRIPLE: return "三击";
            default: return "短按";
        }
    }

    /** 1 = 手电, 2 = SOS, 3 = 拍摄, 4 = 录音；返回所需按键次数 */
    public static int getShortcutClickCount(Context ctx, int shortcut) {
        // A null ctx skips storage and counts as a single press, and ids outside 1..4 also return
        // 1. Examples: SOS set to CLICK_MODE_TRIPLE returns 3; camera set to CLICK_MODE_LONG
        // returns 1.
        switch (shortcut) {
            case 1:
                return clickCount(ctx != null ? getFlashlightClickMode(ctx) : CLICK_MODE_SINGLE);
            case 2:
                return clickCount(ctx != null ? getSosClickMode(ctx) : CLICK_MODE_SINGLE);
            case 3:
                return clickCount(ctx != null ? getCameraClickMode(ctx) : CLICK_MODE_SINGLE);
            case 4:
                return clickCount(ctx != null ? getRecordClickMode(ctx) : CLICK_MODE_SINGLE);
            default:
                return 1;
        }
    }

    /** Presses a click mode takes: a long press, like a single click, is one press. */
    private static int clickCount(int mode) {
        return mode == CLICK_MODE_DOUBLE ? 2 : mode == CLICK_MODE_TRIPLE ? 3 : 1;
    }

    /**
     * Unlike getCameraKey and the other gated getters, this returns the stored code even while
     * isShortcutKeyEnabled is false.
     */
    public static int getShortcutKey(Context ctx) {
        return getShortcutKeyCode(ctx);
    }

    public static int getShortcutKeyCode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SHORTCUT_KEY_CODE, 0);
    }

    public static void setShortcutKeyCode(Context ctx, int code) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_SHORTCUT_KEY_CODE, code)
                .apply();
    }

    /**
     * Both DPI values read 0 until stored, and their setters accept any int.
     */
    public static int getDpiOriginal(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SPECIAL_DPI_ORIGINAL, 0);
    }

    public static void setDpiOriginal(Context ctx, int dpi) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SPECIAL_DPI_ORIGINAL, dpi).apply();
    }

    public static int getDpiTarget(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SPECIAL_DPI_TARGET, 0);
    }

    public static void setDpiTarget(Context ctx, int dpi) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SPECIAL_DPI_TARGET, dpi).apply();
    }

    public static boolean isDpiSwitchEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SPECIAL_DPI_ENABLED, false);
    }

    public static void setDpiSwitchEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SPECIAL_DPI_ENABLED, enabled).apply();
    }

    /**
     * Auto switching reads true until explicitly disabled, while the DPI switch itself defaults to
     * false.
     */
    public static boolean isDpiAutoSwitch(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SPECIAL_DPI_AUTO, true);
    }

    public static void setDpiAutoSwitch(Context ctx, boolean auto) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SPECIAL_DPI_AUTO, auto).apply();
    }

    public static boolean isVolumeIndicatorEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_VOLUME_INDICATOR_ENABLED, false);
    }

    public static void setVolumeIndicatorEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_VOLUME_INDICATOR_ENABLED, enabled).apply();
    }

    /**
     * Returns VOL_IND_POS_RIGHT when nothing is stored; the setter stores any int.
     */
    public static int getVolumeIndicatorPosition(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_VOLUME_INDICATOR_POSITION, VOL_IND_POS_RIGHT);
    }

    public static void setVolumeIndicatorPosition(Context ctx, int pos) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_VOLUME_INDICATOR_POSITION, pos).apply();
    }

    // ==================== SOS 接收预警 ====================

    public static boolean isSosAlertEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SOS_ALERT_ENABLED, false); }

    /**
     * The alert master flag defaults to false, but the LED flash, screen flash, alarm and PTT-loop
     * options below default to true, so enabling the alert turns all of them on unless they were
     * changed.
     */
    public static void setSosAlertEnabled(Context ctx, boolean enabled) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOS_ALERT_ENABLED, enabled).apply(); }

    public static boolean isSosLedFlashEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SOS_LED_FLASH, true); }
    public static void setSosLedFlashEnabled(Context ctx, boolean v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOS_LED_FLASH, v).apply(); }
    public static boolean isSosScreenFlashEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SOS_SCREEN_FLASH, true); }
    public static void setSosScreenFlashEnabled(Context ctx, boolean v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOS_SCREEN_FLASH, v).apply(); }
    public static boolean isSosAlarmEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SOS_ALARM_ENABLED, true); }
    public static void setSosAlarmEnabled(Context ctx, boolean v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOS_ALARM_ENABLED, v).apply(); }
    public static boolean isSosPttLoopEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SOS_PTT_LOOP, true); }
    public static void setSosPttLoopEnabled(Context ctx, boolean v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOS_PTT_LOOP, v).apply(); }

    /**
     * The virtual nav bar and virtual PTT flags go through the generic getBoolean/setBoolean,
     * which read the same file as everything else.
     */
    public static boolean isVirtualNavBarEnabled(Context ctx) { return getBoolean(ctx, KEY_VIRTUAL_NAVBAR_ENABLED, false); }

    public static void setVirtualNavBarEnabled(Context ctx, boolean enabled) { setBoolean(ctx, KEY_VIRTUAL_NAVBAR_ENABLED, enabled); }
    public static boolean isVirtualPttEnabled(Context ctx) { return getBoolean(ctx, KEY_VIRTUAL_PTT_ENABLED, false); }

    public static void setVirtualPttEnabled(Context ctx, boolean enabled) { setBoolean(ctx, KEY_VIRTUAL_PTT_ENABLED, enabled); }

    public static boolean isOverlayGuidancePrompted(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_OVERLAY_GUIDANCE_PROMPTED, false); }

    public static void setOverlayGuidancePrompted(Context ctx, boolean prompted) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_OVERLAY_GUIDANCE_PROMPTED, prompted).apply(); }

    /**
     * The MPT-1327 up tone defaults to off, while the down tone and sidetone default to on.
     */
    public static boolean isMpt1327UpToneEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_MPT1327_UP_TONE, false); }

    public static void setMpt1327UpToneEnabled(Context ctx, boolean v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_MPT1327_UP_TONE, v).apply(); }

    public static boolean isMpt1327DownToneEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_MPT1327_DOWN_TONE, true); }

    public static void setMpt1327DownToneEnabled(Context ctx, boolean v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_MPT1327_DOWN_TONE, v).apply(); }

    public static boolean isMpt1327SidetoneEnabled(Context ctx) { return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_MPT1327_SIDETONE, true); }

    public static void setMpt1327SidetoneEnabled(Context ctx, boolean v) { ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_MPT1327_SIDETONE, v).apply(); }

    // ==================== 天气预警 ====================
    private static final String KEY_WEATHER_ALARM_ENABLED = "weather_alarm_enabled";
    private static final String KEY_WEATHER_ALARM_INTERVAL = "weather_alarm_interval";
    private static final String KEY_WEATHER_ALARM_INTERVAL_UNIT = "weather_alarm_interval_unit";
    private static final String KEY_WEATHER_ALARM_DISPLAY_SECONDS = "weather_alarm_display_seconds";
    private static final String KEY_WEATHER_ALARM_LAST_ADCODE = "weather_alarm_last_adcode";
    private static final String KEY_WEATHER_ALARM_REGION = "weather_alarm_region";

    public static final int INTERVAL_UNIT_HOUR = 0;
    public static final int INTERVAL_UNIT_DAY = 1;

    /** 预警间隔 (毫秒)，最少 30 分钟 */
    public static long getWeatherAlarmIntervalMs(Context ctx) {
        // Combines the stored count and unit into milliseconds. Any unit other than
        // INTERVAL_UNIT_DAY is treated as hours.
        int val = getWeatherAlarmInterval(ctx);
        int unit = getWeatherAlarmIntervalUnit(ctx);
        // The L suffixes make the arithmetic long. 1 hour is 3,600,000 ms, and a 30-day interval,
        // 30 × 24 × 3,600,000 = 2,592,000,000, would not fit in an int.
        long ms = val * 60L * 60L * 1000L;
        if (unit == INTERVAL_UNIT_DAY) ms *= 24;
        // Applies a floor of 1,800,000 ms (30 minutes), which takes effect for a stored count of 0
        // or less.
        return Math.max(ms, 30L * 60L * 1000L);
    }

    /**
     * Returns INTERVAL_UNIT_HOUR when nothing is stored; the setter accepts any int.
     */
    public static int getWeatherAlarmIntervalUnit(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_WEATHER_ALARM_INTERVAL_UNIT, INTERVAL_UNIT_HOUR);
    }

    public static boolean isWeatherAlarmEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_WEATHER_ALARM_ENABLED, false);
    }

    public static void setWeatherAlarmEnabled(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_WEATHER_ALARM_ENABLED, v).apply();
    }

    public static int getWeatherAlarmInterval(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_WEATHER_ALARM_INTERVAL, 1);
    }

    public static void setWeatherAlarmInterval(Context ctx, int v) {
        // The count is floored at 1, so 0 is stored as 1; there is no upper bound.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_WEATHER_ALARM_INTERVAL, Math.max(1, v)).apply();
    }

    public static String getWeatherAlarmLastAdcode(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_WEATHER_ALARM_LAST_ADCODE, "");
    }

    /**
     * Builds the label from the same two values as getWeatherAlarmIntervalMs: 2 with
     * INTERVAL_UNIT_DAY gives "2天", and 3 with any other unit gives "3小时".
     */
    public static String getWeatherAlarmIntervalText(Context ctx) {
        int val = getWeatherAlarmInterval(ctx);
        int unit = getWeatherAlarmIntervalUnit(ctx);
        return val + (unit == INTERVAL_UNIT_DAY ? "天" : "小时");
    }

    public static String getWeatherAlarmRegion(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_WEATHER_ALARM_REGION, "");
    }

    public static void setWeatherAlarmIntervalUnit(Context ctx, int unit) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_WEATHER_ALARM_INTERVAL_UNIT, unit).apply();
    }

    public static int getWeatherAlarmDisplaySeconds(Context ctx) {
        // Returns 3 seconds when nothing is stored; the setter clamps to 1..10.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_WEATHER_ALARM_DISPLAY_SECONDS, 3);
    }

    public static void setWeatherAlarmLastAdcode(Context ctx, String adcode) {
        // A null adcode is stored as "", so the getter never returns null.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_WEATHER_ALARM_LAST_ADCODE, adcode != null ? adcode : "").apply();
    }

    public static void setWeatherAlarmDisplaySeconds(Context ctx, int secs) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_WEATHER_ALARM_DISPLAY_SECONDS, Math.max(1, Math.min(10, secs))).apply();
    }

    public static void setWeatherAlarmRegion(Context ctx, String region) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_WEATHER_ALARM_REGION, region != null ? region : "").apply();
    }

    // ==================== ZMI 配置 ====================
    private static final String KEY_ZMI_ENABLED = "zmi_enabled";
    private static final String KEY_ZMI_DEVICE_ADDRESS = "zmi_device_address";
    private static final String KEY_ZMI_DEVICE_NAME = "zmi_device_name";
    private static final String KEY_ZMI_CONNECTION_MODE = "zmi_connection_mode";
    private static final String KEY_ZMI_VOLUME_INJECT = "zmi_volume_inject";
    private static final String KEY_ZMI_SIGNALING_INJECTION = "zmi_signaling_injection";

    public static boolean isZmiEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ZMI_ENABLED, false);
    }

    public static void setZmiEnabled(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ZMI_ENABLED, v).apply();
    }

    public static String getZmiDeviceAddress(Context ctx) {
        // Returns null when unset, and again after setZmiDeviceAddress(null) has removed the key;
        // the device name behaves the same way.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ZMI_DEVICE_ADDRESS, null);
    }

    public static void setZmiDeviceAddress(Context ctx, String addr) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ZMI_DEVICE_ADDRESS, addr).apply();
    }

    public static String getZmiDeviceName(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ZMI_DEVICE_NAME, null);
    }

    public static void setZmiDeviceName(Context ctx, String name) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ZMI_DEVICE_NAME, name).apply();
    }

    public static int getZmiConnectionMode(Context ctx) {
        // Returns 2 when nothing is stored; the setter stores any int.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_ZMI_CONNECTION_MODE, 2);
    }

    public static void setZmiConnectionMode(Context ctx, int mode) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_ZMI_CONNECTION_MODE, mode).apply();
    }

    public static boolean isZmiVolumeInjectEnabled(Context ctx) {
        // Volume injection defaults to on, while ZMI itself and its signaling injection default to
        // off.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ZMI_VOLUME_INJECT, true);
    }

    public static void setZmiVolumeInjectEnabled(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ZMI_VOLUME_INJECT, v).apply();
    }

    public static boolean isZmiSignalingInjectionEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ZMI_SIGNALING_INJECTION, false);
    }

    public static void setZmiSignalingInjectionEnabled(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ZMI_SIGNALING_INJECTION, v).apply();
    }

    // ==================== 复用计时/防抖 ====================

    public static boolean isReuseTimerBeepEnabled(Context ctx) {
        // The reuse timer beep defaults to on.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REUSE_TIMER_BEEP_ENABLED, true);
    }

    public static void setReuseTimerBeepEnabled(Context ctx, boolean v) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_REUSE_TIMER_BEEP_ENABLED, v).apply();
    }

    public static int getReuseDebounceMs(Context ctx) {
        // Returns 200 ms when nothing is stored; the setter stores any int.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_REUSE_DEBOUNCE_MS, 200);
    }

    public static void setReuseDebounceMs(Context ctx, int ms) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_REUSE_DEBOUNCE_MS, ms).apply();
    }

    /**
     * Writes 200 explicitly, so afterwards the key exists and holds the same value the getter
     * would have returned when unset.
     */
    public static void resetReuseDebounceToDefault(Context ctx) {
        setReuseDebounceMs(ctx, 200);
    }

    /**
     * Each of these returns the stored code only while its feature flag is on, and 0 otherwise.
     * Since an unset code also reads 0, a result of 0 covers both disabled and unassigned.
     */
    public static int getCameraKey(Context ctx) { return isCameraEnabled(ctx) ? getCameraKeyCode(ctx) : 0; }
    public static int getFlashlightKey(Context ctx) { return isFlashlightEnabled(ctx) ? getFlashlightKeyCode(ctx) : 0; }
    public static int getRecordKey(Context ctx) { return isRecordEnabled(ctx) ? getRecordKeyCode(ctx) : 0; }
    public static int getSosKey(Context ctx) { return isSosEnabled(ctx) ? getSosKeyCode(ctx) : 0; }
    public static int getModeSwitchKey(Context ctx) { return isModeSwitchShortcutEnabled(ctx) ? getModeSwitchShortcutKeyCode(ctx) : 0; }

    public static boolean isShowAccessibilityStatus(Context ctx) { return getBoolean(ctx, KEY_SHOW_ACCESSIBILITY_STATUS, false); }

    public static void setShowAccessibilityStatus(Context ctx, boolean show) { setBoolean(ctx, KEY_SHOW_ACCESSIBILITY_STATUS, show); }

    // ==================== 好友监听提醒 ====================

    private static final String KEY_FRIEND_MONITOR_VIBRATE = "friend_monitor_vibrate";
    private static final String KEY_FRIEND_MONITOR_LED = "friend_monitor_led";

    /**
     * Returns -1 when nothing is stored, and getVibrateTypeName labels -1 as off; the LED setting
     * works the same way.
     */
    public static int getFriendMonitorVibrate(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_FRIEND_MONITOR_VIBRATE, -1);
    }

    public static void setFriendMonitorVibrate(Context ctx, int pattern) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_FRIEND_MONITOR_VIBRATE, pattern).apply();
    }

    /**
     * Only 0, 1 and 2 have labels; -1 and any other value fall to the off label.
     */
    public static String getVibrateTypeName(int pattern) {
        switch (pattern) {
            case 0: return "短促 (100ms)";
            case 1: return "长效 (2秒)";
            case 2: return "SOS 震动";
            default: return "关闭";
        }
    }

    public static int getFriendMonitorLed(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_FRIEND_MONITOR_LED, -1);
    }

    public static void setFriendMonitorLed(Context ctx, int type) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_FRIEND_MONITOR_LED, type).apply();
    }

    public static String getLedTypeName(int type) {
        switch (type) {
            case 0: return "短促 (100ms)";
            case 1: return "长效 (2秒)";
            case 2: return "SOS 闪烁";
            default: return "关闭";
        }
    }

    // ==================== 内置动作管理 ====================

    private static final String KEY_CUSTOM_ACTIONS = "custom_actions_json";

    /**
     * arr must be non-null. Its toString() form replaces the whole stored array.
     */
    public static void saveCustomActions(Context ctx, JSONArray arr) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_CUSTOM_ACTIONS, arr.toString())
                .apply();
    }

    public static JSONArray getCustomActions(Context ctx) {
        // An unset key parses as an empty array. Malformed JSON also returns an empty array, but
        // the bad string stays stored until the next save.
        String json = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CUSTOM_ACTIONS, "[]");
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Overwrites the array but not the initialized flag. If this runs before the table has been
     * seeded, the next getBuiltinActions sees the flag unset and replaces the saved array with the
     * defaults, so seeding has to happen first.
     */
    public static void saveBuiltinActions(Context ctx, JSONArray arr) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_BUILTIN_ACTIONS, arr.toString())
                .apply();
    }

    public static JSONArray getBuiltinActions(Context ctx) {
        // Seeds the defaults before the read, so the first call returns the builtin table instead
        // of "[]".
        ensureBuiltinActionsInitialized(ctx);
        String json = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_BUILTIN_ACTIONS, "[]");
        try {
            // Malformed stored JSON yields an empty array, and the stored string is left as it is.
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void ensureBuiltinActionsInitialized(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, this returns at once and never overwrites the stored table.
        if (sp.getBoolean(KEY_BUILTIN_ACTIONS_INITIALIZED, false)) return;

        JSONArray arr = new JSONArray();
        ActionEntry[] defaults = BuiltinActions.DEFAULTS;
        // Copies entries 0 through 10 of BuiltinActions.DEFAULTS, so DEFAULTS must hold at least
        // 11 entries; any entries beyond index 10 are not seeded.
        for (int i = 0; i < 11; i++) {
            ActionEntry d = defaults[i];
            // Each entry has its own try block, so an entry that throws is left out and the
            // remaining entries are still seeded.
            try {
                JSONObject obj = new JSONObject();
                // A null field makes JSONObject.put drop that name, so the stored object has no
                // such key.
                obj.put("down", d.down);
                obj.put("up", d.up);
                obj.put("vendor", d.vendor);
                obj.put("desc", d.desc);
                arr.put(obj);
            } catch (JSONException ignored) {}
        }
        // The array and the flag are written in one commit, so the flag is not set without the
        // array.
        sp.edit()
                .putString(KEY_BUILTIN_ACTIONS, arr.toString())
                .putBoolean(KEY_BUILTIN_ACTIONS_INITIALIZED, true)
                .apply();
    }

    public static void resetBuiltinActions(Context ctx) {
        // Removes the array and the flag together.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_BUILTIN_ACTIONS)
                .remove(KEY_BUILTIN_ACTIONS_INITIALIZED)
                .apply();
        // apply() updates the in-memory copy immediately, so this call already sees the flag gone
        // and rebuilds the default table.
        ensureBuiltinActionsInitialized(ctx);
    }

    // ==================== 开关配置 ====================

    public static void setShortcutKeyEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHORTCUT_KEY_ENABLED, enabled).apply();
    }

    /**
     * Returns false when nothing is stored. getShortcutKeyCode and getShortcutKey do not consult
     * this flag.
     */
    public static boolean isShortcutKeyEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHORTCUT_KEY_ENABLED, false);
    }
}
