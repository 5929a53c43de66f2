/*
 * Holds integer settings for the left, middle and right parts of one LED state.
 */
package app.rule;

import org.json.JSONException;
import org.json.JSONObject;

public final class LedConfig {
    public int left = 0;
    public int middle = 0;
    public int right = 0;

    /** 默认发射灯配置 */
    public static LedConfig createDefault() {
        // Only left changes from the field defaults; middle and right stay 0.
        LedConfig cfg = new LedConfig();
        cfg.left = 1;
        cfg.right = 0;
        return cfg;
    }

    public static LedConfig fromJson(JSONObject json) {
        LedConfig cfg = new LedConfig();
        cfg.left = json.optInt("l", 0);
        cfg.middle = json.optInt("r", 0);
        cfg.right = json.optInt("m", 0);
        return cfg;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Each field goes under the key that fromJson reads it from, so a round trip keeps all
        // three values.
        json.put("l", left);
        json.put("r", middle);
        json.put("m", right);
        return json;
    }
}
