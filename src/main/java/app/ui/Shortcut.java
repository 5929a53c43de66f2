/*
 * Holds one PTT shortcut's settings as public mutable fields and converts them to and from a
 * JSONObject with snake_case keys. fromJson starts from a fresh instance and reads each key with a
 * default equal to that field's initializer, so a missing key yields the same value a new Shortcut
 * has. toJson writes the same keys back.
 */
package app.ui;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Shortcut {

    /**
     * Each new instance gets a random UUID. fromJson keeps a stored id and makes a new one only
     * when the key is absent, so repeated loads of id-less data give different ids each time.
     */
    public String id = UUID.randomUUID().toString();

    public String name = "";

    public boolean enabled = true;

    /*target app package name */
    public String targetPackage = "com.boptt.main";

    /*target app name (for display) */
    public String targetName = "";

    /*PTT key code */
    public int pttKeycode = 228;

    /*PTT scan code*/
    public int pttScancode = 0;

    public String pttActionDown = "android.intent.action.PTT_DOWN";

    public String pttActionUp = "android.intent.action.PTT_UP";

    public int sendType = 0;

    public boolean keyMappingEnabled = true;

    public int infoSource = 0;

    /**
     * optInt and optBoolean return the given default when a value cannot be converted, so
     * malformed entries load with defaults instead of throwing.
     */
    public static Shortcut fromJson(JSONObject obj) {
        final Shortcut shortcut = new Shortcut();
        shortcut.id = obj.optString("id", UUID.randomUUID().toString());
        shortcut.name = obj.optString("name", "");
        shortcut.enabled = obj.optBoolean("enabled", true);
        shortcut.targetPackage = obj.optString("target_package", "com.boptt.main");
        shortcut.targetName = obj.optString("target_name", "");
        shortcut.pttKeycode = obj.optInt("ptt_keycode", 228);
        shortcut.pttScancode = obj.optInt("ptt_scancode", 0);
        shortcut.pttActionDown = obj.optString("ptt_action_down", "android.intent.action.PTT_DOWN");
        shortcut.pttActionUp = obj.optString("ptt_action_up", "android.intent.action.PTT_UP");
        shortcut.sendType = obj.optInt("send_type", 0);
        shortcut.keyMappingEnabled = obj.optBoolean("key_mapping_enabled", true);
        shortcut.infoSource = obj.optInt("info_source", 0);
        return shortcut;
    }

    public final JSONObject toJson() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put("id", this.id);
        obj.put("name", this.name);
        obj.put("enabled", this.enabled);
        obj.put("target_package", this.targetPackage);
        // targetName is the only field given a null fallback; writing "" keeps the key present, so
        // fromJson reads it back as "".
        obj.put("target_name", this.targetName != null ? this.targetName : "");
        obj.put("ptt_keycode", this.pttKeycode);
        obj.put("ptt_scancode", this.pttScancode);
        obj.put("ptt_action_down", this.pttActionDown);
        obj.put("ptt_action_up", this.pttActionUp);
        obj.put("send_type", this.sendType);
        obj.put("key_mapping_enabled", this.keyMappingEnabled);
        obj.put("info_source", this.infoSource);
        return obj;
    }
}
