package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.rule.KeyConfig;

import com.TALSATIA.ptt.ActionScannerActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Holds one value, chosen by how it is made: the key-map preferences of the HYT console (a
 * Context), the console itself as status listener (a HytMainActivity), or the action scanner
 * waiting for a picked app (an ActionScannerActivity).
 */
public final class PrefsStore implements ActivityResultCallback<ActivityResult> {
    public final Object value;

    public PrefsStore(int kind) {
        value = kind;
    }

    public PrefsStore(Context context) {
        value = context.getSharedPreferences("com.TALSATIA.ptt.hyt.keymap", Context.MODE_PRIVATE);
    }

    public PrefsStore(HytMainActivity activity) {
        value = activity;
    }

    public PrefsStore(ActionScannerActivity activity) {
        value = activity;
    }

    /** The key mappings saved under "maps"; unreadable entries are skipped. */
    public final ArrayList<KeyConfig> loadMappings() {
        ArrayList<KeyConfig> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(((SharedPreferences) value).getString("maps", "[]"));
            for (int i = 0; i < array.length(); i++) {
                KeyConfig config = KeyConfig.fromJson(array.optJSONObject(i));
                if (config != null) list.add(config);
            }
        } catch (Exception e) {
            Log.e("HytKeyMapManager", "读取按键映射失败: " + e.getMessage());
        }
        return list;
    }

    /** A status broadcast (DEBUG_NOTIFY): the title and text become the card's title and body. */
    public final void update(String title, String text) {
        HytMainActivity activity = (HytMainActivity) value;
        activity.titleText = title != null ? title : "";
        activity.bodyText = text != null ? text : "";
        activity.updateCardText();
    }

    /** A status change from a watched app's notification. */
    public final void onStatusChanged(String status, String toast) {
        update(status, toast);
    }

    /** The app picked for the action scanner: scan its actions. */
    @Override
    public final void onActivityResult(ActivityResult result) {
        ActionScannerActivity activity = (ActionScannerActivity) value;
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
        String pkg = data.getStringExtra("package_name");
        if (pkg == null || pkg.isEmpty()) return;
        activity.targetPackage = pkg;
        activity.targetPackageView.setText(pkg);
        activity.loadActions();
    }
}
