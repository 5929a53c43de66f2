/*
 * Handles the save and cancel buttons of ActionEditActivity. Mode 0 reads the four input fields,
 * builds a JSON object with down, up, vendor and desc, and writes it into either the builtin or
 * the custom action array held by PttPreferences; any other mode just closes the activity. The
 * activity's own mode string and index decide which array is used and whether an entry is replaced
 * or appended. On success the vendor goes back to the caller as a RESULT_OK extra.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.TALSATIA.ptt.ActionEditActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 保存+取消 按钮通用 */
public final class ActionEditClickListener implements View.OnClickListener {
    public final ActionEditActivity activity;
    public final int mode; // 0=保存, 其他=取消
    public ActionEditClickListener(ActionEditActivity activity, int mode) {
        this.activity = activity; this.mode = mode;
    }
    @Override public final void onClick(View v) {
        final ActionEditActivity act = activity;
        switch (mode) {
            case 0: saveActionConfig(act); break;
            default: act.finish(); break;
        }
    }

    private void saveActionConfig(ActionEditActivity act) {
        EditText etDown = act.findViewById(R.id.et_action_down);
        EditText etUp = act.findViewById(R.id.et_action_up);
        EditText etVendor = act.findViewById(R.id.et_vendor);
        EditText etDesc = act.findViewById(R.id.et_desc);
        String down = etDown.getText().toString().trim();
        String up = etUp.getText().toString().trim();
        String vendor = etVendor.getText().toString().trim();
        String desc = etDesc.getText().toString().trim();

        // Both actions are required; if either is blank a toast is shown and nothing is stored or
        // returned, so the activity stays open.
        if (down.isEmpty() || up.isEmpty()) {
            Toast.makeText(act, "DOWN\u548cUP Action\u4e0d\u80fd\u4e3a\u7a7a",
                Toast.LENGTH_SHORT).show(); return;
        }
        // A blank vendor becomes a fixed default label, so the saved entry and the returned extra
        // always carry a vendor.
        if (vendor.isEmpty()) vendor = "\u81ea\u5b9a\u4e49";

        try {
            JSONObject obj = new JSONObject();
            obj.put("down", down);
            obj.put("up", up);
            obj.put("vendor", vendor);
            obj.put("desc", desc);

            // A null activity mode falls through to the custom array.
            if (act.mode != null && act.mode.contains("builtin")) {
                JSONArray arr = PttPreferences.getBuiltinActions(act);
                // Replacement happens only in an edit_ mode with an index inside the loaded array;
                // an out-of-range index, e.g. 5 in a 3-element array, appends instead of failing.
                if (act.mode.startsWith("edit_") && act.index >= 0
                        && act.index < arr.length()) {
                    arr.put(act.index, obj);
                } else {
                    arr.put(obj);
                }
                PttPreferences.saveBuiltinActions(act, arr);
            } else {
                JSONArray arr = PttPreferences.getCustomActions(act);
                if (act.mode != null && act.mode.startsWith("edit_") && act.index >= 0
                        && act.index < arr.length()) {
                    arr.put(act.index, obj);
                } else {
                    arr.put(obj);
                }
                PttPreferences.saveCustomActions(act, arr);
            }

            Toast.makeText(act, "\u5df2\u4fdd\u5b58: " + vendor, Toast.LENGTH_SHORT).show();
            Intent result = new Intent();
            result.putExtra("vendor", vendor);
            act.setResult(Activity.RESULT_OK, result);
            act.finish();
        } catch (JSONException e) {
            Toast.makeText(act, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
