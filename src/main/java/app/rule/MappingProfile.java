/*
 * Stores everything one mapping rule needs: the target app, the PTT key and the press and release
 * actions it sends, output and shortcut key codes, the order of fields on the big and small
 * display lines, three LED states, talking display settings and audio gain. fromJson and toJson
 * convert it to and from a JSON object with snake_case keys. Every key read in fromJson is also
 * written by toJson, and a missing key falls back to the same default the field initializer uses,
 * so an empty object yields a default profile with a fresh id.
 */
package app.rule;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MappingProfile {
    /**
     * Holds a random UUID string from the constructor; fromJson replaces it with the stored id, or
     * with another random one when the key is missing.
     */
    public String profileId;
    public String name = "";
    public boolean enabled = true;
    public String targetPackage = "";
    public String targetName = "";
    public int pttKeycode = 0;
    public String actionDown = "android.intent.action.PTT.down";
    public String actionUp = "android.intent.action.PTT.up";
    public int outputType = 0;
    public int dispatchKeycode = 0;
    public boolean bringToFront = false;
    public int infoSource = 0;
    public boolean shortcutEnabled = false;
    public int shortcutSk2 = 0;
    public int shortcutSk3 = 0;
    public int shortcutChPlus = 0;
    public int shortcutChMinus = 0;

    /** 快捷键默认 keycode，按索引 0-3 */
    public static int defaultShortcutKeycode(int index) {
        // Indices 0 to 3 give the four default shortcut key codes; any other index gives 0.
        switch (index) {
            case 0: return 1004;
            case 1: return 1005;
            case 2: return 1006;
            case 3: return 1026;
            default: return 0;
        }
    }

    /**
     * Both the field initializers and the fromJson fallbacks call defaultShortcutKeycode, so new
     * and loaded profiles share these defaults.
     */
    public int shortcutKeycode0 = defaultShortcutKeycode(0);
    public int shortcutKeycode1 = defaultShortcutKeycode(1);
    public int shortcutKeycode2 = defaultShortcutKeycode(2);
    public int shortcutKeycode3 = defaultShortcutKeycode(3);

    /** 大字默认可用字段顺序 */
    public static String[] defaultDisplayBigOrder() {
        // Each call returns a new array, so a caller can change or replace its copy without
        // touching other profiles.
        return new String[]{"TITLE", "BODY_SEG1", "FLOAT_NAME"};
    }

    /** 小字默认可用字段顺序 */
    public static String[] defaultDisplaySmallOrder() {
        return new String[]{"BODY_SEG2", "SRC_APP"};
    }

    /**
     * FieldOrderClickListener replaces these arrays rather than editing them, and toJson
     * substitutes the defaults when either is null.
     */
    public String[] displayBigOrder = defaultDisplayBigOrder();
    public String[] displaySmallOrder = defaultDisplaySmallOrder();
    /** 可用字段拼接时的分隔符，默认空格 */
    public String displaySeparator = " ";

    /** 发射灯 */
    public LedConfig txLed = LedConfig.createDefault();
    /** 接收灯 */
    public LedConfig rxLed = new LedConfig();
    /** 空闲灯 */
    public LedConfig idleLed = new LedConfig();

    /** 说话时大字显示设置 */
    public int talkingDisplayBig = 0;
    /** 说话时小字显示设置 */
    public int talkingDisplaySmall = 0;

    /** 音量放大开关，默认关 */
    public boolean audioGainEnabled = false;

    /** 音量放大百分比，读取时限制在 100-300 */
    public int audioGainPercent = 100;

    public MappingProfile() {
        // Every new profile gets its own random id, including the temporary one that fromJson
        // builds before overwriting the id.
        profileId = UUID.randomUUID().toString();
    }

    public static MappingProfile fromJson(JSONObject json) {
        MappingProfile profile = new MappingProfile();
        profile.profileId = json.optString("id", UUID.randomUUID().toString());
        profile.name = json.optString("name", "");
        profile.enabled = json.optBoolean("enabled", true);
        profile.targetPackage = json.optString("target_package", "");
        profile.targetName = json.optString("target_name", "");
        profile.pttKeycode = json.optInt("ptt_keycode", 0);
        profile.actionDown = json.optString("action_down", "android.intent.action.PTT.down");
        profile.actionUp = json.optString("action_up", "android.intent.action.PTT.up");
        profile.outputType = json.optInt("output_type", 0);
        profile.dispatchKeycode = json.optInt("dispatch_keycode", 0);
        profile.bringToFront = json.optBoolean("bring_to_front", false);
        profile.infoSource = json.optInt("info_source", 0);
        profile.keyMappingEnabled = json.optBoolean("key_mapping_enabled", true);
        profile.shortcutEnabled = json.optBoolean("shortcut_enabled", false);
        profile.shortcutSk2 = json.optInt("shortcut_sk2", 0);
        profile.shortcutSk3 = json.optInt("shortcut_sk3", 0);
        profile.shortcutChPlus = json.optInt("shortcut_ch_plus", 0);
        profile.shortcutChMinus = json.optInt("shortcut_ch_minus", 0);
        profile.shortcutKeycode0 = json.optInt("shortcut_keycode_0", defaultShortcutKeycode(0));
        profile.shortcutKeycode1 = json.optInt("shortcut_keycode_1", defaultShortcutKeycode(1));
        profile.shortcutKeycode2 = json.optInt("shortcut_keycode_2", defaultShortcutKeycode(2));
        profile.shortcutKeycode3 = json.optInt("shortcut_keycode_3", defaultShortcutKeycode(3));
        // 大字/小字字段顺序
        JSONArray bigArr = json.optJSONArray("display_big_order");
        // A stored array, even an empty one, replaces the default order; only a missing key or a
        // value that is not an array falls back to the defaults.
        if (bigArr != null) {
            profile.displayBigOrder = new String[bigArr.length()];
            for (int i = 0; i < bigArr.length(); i++) {
                profile.displayBigOrder[i] = bigArr.optString(i, "");
            }
        } else {
            profile.displayBigOrder = defaultDisplayBigOrder();
        }
        JSONArray smallArr = json.optJSONArray("display_small_order");
        if (smallArr != null) {
            profile.displaySmallOrder = new String[smallArr.length()];
            for (int i = 0; i < smallArr.length(); i++) {
                profile.displaySmallOrder[i] = smallArr.optString(i, "");
            }
        } else {
            profile.displaySmallOrder = defaultDisplaySmallOrder();
        }
        profile.displaySeparator = json.optString("display_separator", " ");
        // An LED object is parsed only when present; otherwise the initializer's value stays, so
        // tx keeps createDefault while rx and idle stay all zero.
        JSONObject txLedJson = json.optJSONObject("tx_led");
        if (txLedJson != null) profile.txLed = LedConfig.fromJson(txLedJson);
        JSONObject rxLedJson = json.optJSONObject("rx_led");
        if (rxLedJson != null) profile.rxLed = LedConfig.fromJson(rxLedJson);
        JSONObject idleLedJson = json.optJSONObject("idle_led");
        if (idleLedJson != null) profile.idleLed = LedConfig.fromJson(idleLedJson);
        profile.talkingDisplayBig = json.optInt("talking_display_big", 0);
        profile.talkingDisplaySmall = json.optInt("talking_display_small", 0);
        profile.audioGainEnabled = json.optBoolean("audio_gain_enabled", false);
        // The value is clamped to 100..300 only here, on read: 50 becomes 100, 450 becomes 300 and
        // 180 stays 180, while toJson writes whatever the field holds.
        profile.audioGainPercent = Math.max(100, Math.min(300, json.optInt("audio_gain_percent", 100)));
        
        return profile;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", profileId);
        json.put("name", name);
        json.put("enabled", enabled);
        // Null strings are written as empty, so they read back as empty instead of taking the
        // fromJson default; e.g. a null actionDown loads as an empty string, not the PTT.down
        // action.
        json.put("target_package", targetPackage != null ? targetPackage : "");
        json.put("target_name", targetName != null ? targetName : "");
        json.put("ptt_keycode", pttKeycode);
        json.put("action_down", actionDown != null ? actionDown : "");
        json.put("action_up", actionUp != null ? actionUp : "");
        json.put("output_type", outputType);
        json.put("dispatch_keycode", dispatchKeycode);
        json.put("bring_to_front", bringToFront);
        json.put("info_source", infoSource);
        json.put("key_mapping_enabled", keyMappingEnabled);
        json.put("shortcut_enabled", shortcutEnabled);
        json.put("shortcut_sk2", shortcutSk2);
        json.put("shortcut_sk3", shortcutSk3);
        json.put("shortcut_ch_plus", shortcutChPlus);
        json.put("shortcut_ch_minus", shortcutChMinus);
        json.put("shortcut_keycode_0", shortcutKeycode0);
        json.put("shortcut_keycode_1", shortcutKeycode1);
        json.put("shortcut_keycode_2", shortcutKeycode2);
        json.put("shortcut_keycode_3", shortcutKeycode3);
        // 大字/小字字段顺序
        json.put("display_big_order", new JSONArray(Arrays.asList(displayBigOrder != null ? displayBigOrder : defaultDisplayBigOrder())));
        json.put("display_small_order", new JSONArray(Arrays.asList(displaySmallOrder != null ? displaySmallOrder : defaultDisplaySmallOrder())));
        json.put("display_separator", displaySeparator != null ? displaySeparator : " ");
        // Each LED config is written as a nested object that LedConfig.fromJson reads back.
        json.put("tx_led", txLed.toJson());
        json.put("rx_led", rxLed.toJson());
        json.put("idle_led", idleLed.toJson());
        json.put("talking_display_big", talkingDisplayBig);
        json.put("talking_display_small", talkingDisplaySmall);
        json.put("audio_gain_enabled", audioGainEnabled);
        json.put("audio_gain_percent", audioGainPercent);
        return json;
    }

    /** 按键映射开关，默认开 */
    public boolean keyMappingEnabled = true;
}
