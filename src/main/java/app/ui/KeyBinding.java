package app.ui;

import android.view.KeyEvent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** 快捷键绑定 */
public final class KeyBinding {
    public int funcType;
    public int keyCode;
    public String keyName;
    public int trigger = 0;
    /**
     * New bindings get a random id. fromJson keeps the stored id and generates one only when it is
     * missing, so ids stay stable across save and load.
     */
    public String id = UUID.randomUUID().toString();
    public boolean enabled = true;

    public static KeyBinding fromJson(JSONObject json) {
        KeyBinding kb = new KeyBinding();
        // Missing fields default to func_type 0, key_code 0, trigger 0, key_name "" and enabled
        // true.
        kb.funcType = json.optInt("func_type", 0);
        kb.keyCode = json.optInt("key_code", 0);
        kb.keyName = json.optString("key_name", "");
        kb.trigger = json.optInt("trigger", 0);
        kb.id = json.optString("id", UUID.randomUUID().toString());
        kb.enabled = json.optBoolean("enabled", true);
        return kb;
    }

    /** 返回 keyCode 对应的名称 */
    public static String keyCodeName(int keyCode) {
        // Strips the "KEYCODE_" prefix, e.g. 24 gives "VOLUME_UP". Strings without the prefix are
        // returned unchanged.
        String s = KeyEvent.keyCodeToString(keyCode);
        if (s.startsWith("KEYCODE_")) return s.substring(8);
        return s;
    }

    /**
     * Any funcType not listed, including the default 0, shows "未知".
     */
    public final String getFuncTypeLabel() {
        switch (funcType) {
            case 2: return "APP切换";
            case 1: return "转发模式切换";
            case 3: return "按键复用";
            case 6: return "手电筒";
            case 7: return "相机";
            case 9: return "关机";
            default: return "未知";
        }
    }

    /**
     * Keys must match those read in fromJson, or saved bindings lose fields on reload.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("func_type", funcType);
        json.put("key_code", keyCode);
        json.put("key_name", keyName);
        json.put("trigger", trigger);
        json.put("id", id);
        json.put("enabled", enabled);
        return json;
    }
}
