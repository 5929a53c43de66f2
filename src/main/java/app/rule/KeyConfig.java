/*
 * Holds one key binding (key code, press and release actions, target package and enabled flag) and
 * converts it to and from a JSON object with camelCase keys.
 */
package app.rule;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyConfig {
    public int keyCode;
    public String actionDown = "";
    public String actionUp = "";
    public String targetPackage = "";
    public boolean enabled = false;

    public KeyConfig() {}

    public KeyConfig(int keyCode) {
        this.keyCode = keyCode;
    }

    public static KeyConfig fromJson(JSONObject json) {
        KeyConfig config = new KeyConfig();
        // A missing keyCode reads as -1, while the no-argument constructor leaves it 0; missing
        // strings become empty and a missing enabled becomes false.
        config.keyCode = json.optInt("keyCode", -1);
        config.actionDown = json.optString("actionDown", "");
        config.actionUp = json.optString("actionUp", "");
        config.targetPackage = json.optString("targetPackage", "");
        config.enabled = json.optBoolean("enabled", false);
        return config;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("keyCode", keyCode);
        // Null strings are written as empty ones, so fromJson reads them back as empty.
        json.put("actionDown", actionDown != null ? actionDown : "");
        json.put("actionUp", actionUp != null ? actionUp : "");
        json.put("targetPackage", targetPackage != null ? targetPackage : "");
        json.put("enabled", enabled);
        return json;
    }
}
