/*
 * Builds a screen listing the built-in and custom broadcast actions kept by PttPreferences, one
 * card per action with edit and delete controls. loadList rebuilds the whole list from preferences
 * and marks the action whose down value matches the stored current one. Each row stores its mode
 * ("builtin" or "custom") and its array index, so the click listeners know which entry they act
 * on. A successful result from a child screen reloads the list.
 */
package com.TALSATIA.ptt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.StringPrefsUtil;
import android.support.v4.app.AppUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.KeyOrActionPickListener;
import app.ui.ActionAdapter;
import app.ui.ActionPickerClickListener;
import app.ui.DeleteActionClickListener;
import app.ui.EditActionClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPickerActivity extends AppCompatActivity {
    /**
     * Static reference that onDestroy sets back to null.
     */
    public static ActionAdapter instance;
    /**
     * Refreshed on every loadList before any row is built; createActionRow compares each row's
     * down value against it to set the check mark.
     */
    public String currentDown;

    /**
     * Looks up a color resource, and on failure logs a warning only when AppUtils.isDebugLogging() returns true.
     */
    public final int safeColor(int colorRes) {
        try {
            return ContextCompat.getColor(this, colorRes);
        } catch (Exception e) {
            String message = StringPrefsUtil.withNumber("getColor failed: ", colorRes);
            if (AppUtils.isDebugLogging()) {
                Log.w("ActionPicker", message, e);
            }
            return Color.GRAY; // Gray fallback
        }
    }

    /**
     * Builds a vertical container holding a card row with the texts, a status mark and a button
     * row. The mode and index passed in go to the edit and delete listeners unchanged.
     */
    public final LinearLayout createActionRow(String down, String up, String vendor, String desc, String mode, int index) {
        LinearLayout rowContainer = new LinearLayout(this);
        rowContainer.setOrientation(LinearLayout.VERTICAL);

        // Margins and paddings here are raw pixels, not dp.
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.bottomMargin = 8;
        rowContainer.setLayoutParams(rowLp);

        // 标记模式和索引
        rowContainer.setTag(mode);
        // R.id.action_list is used only as a tag key. For example, the third custom entry is
        // tagged "custom" with index 2.
        rowContainer.setTag(R.id.action_list, index);

        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        actionRow.setPadding(12, 14, 12, 14);
        actionRow.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_card));

        LinearLayout textContainer = new LinearLayout(this);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the text column take all space left beside the status
        // mark.
        textContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        TextView tvVendor = new TextView(this);
        tvVendor.setText(vendor);
        tvVendor.setTextColor(safeColor(R.color.text_primary));
        tvVendor.setTextSize(14.0f);
        tvVendor.setTypeface(null, Typeface.BOLD);
        textContainer.addView(tvVendor);

        TextView tvDown = new TextView(this);
        tvDown.setText("DOWN: " + down);
        tvDown.setTextColor(safeColor(R.color.text_secondary));
        tvDown.setTextSize(11.0f);
        tvDown.setPadding(0, 2, 0, 0);
        textContainer.addView(tvDown);

        TextView tvUp = new TextView(this);
        tvUp.setText("UP:   " + up);
        tvUp.setTextColor(safeColor(R.color.text_secondary));
        tvUp.setTextSize(11.0f);
        textContainer.addView(tvUp);

        // loadList always passes a non-null desc, because optString defaults it to "". When it is
        // empty, no line is added.
        if (!desc.isEmpty()) {
            TextView tvDesc = new TextView(this);
            tvDesc.setText(desc);
            tvDesc.setTextColor(safeColor(R.color.text_hint));
            tvDesc.setTextSize(11.0f);
            tvDesc.setPadding(0, 2, 0, 0);
            textContainer.addView(tvDesc);
        }
        actionRow.addView(textContainer);

        // Status
        TextView tvStatus = new TextView(this);
        // A null currentDown never equals a row's down value, so then no row gets the mark.
        tvStatus.setText(down.equals(this.currentDown) ? "✅" : "");
        tvStatus.setTextSize(16.0f);
        tvStatus.setPadding(12, 0, 0, 0);
        actionRow.addView(tvStatus);

        // Tapping the card passes down, up and vendor to the listener, with selector 2.
        actionRow.setOnClickListener(new KeyOrActionPickListener(this, down, up, vendor, 2));
        rowContainer.addView(actionRow);

        // --- Buttons ---
        LinearLayout actionButtons = new LinearLayout(this);
        actionButtons.setOrientation(LinearLayout.HORIZONTAL);
        actionButtons.setGravity(Gravity.END); // 右对齐
        LinearLayout.LayoutParams btnsLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnsLp.topMargin = 4;
        actionButtons.setLayoutParams(btnsLp);

        // 修改
        TextView btnEdit = new TextView(this);
        btnEdit.setText("✏️ 修改");
        btnEdit.setTextColor(safeColor(R.color.primary));
        btnEdit.setTextSize(12.0f);
        btnEdit.setPadding(12, 4, 12, 4);
        btnEdit.setClickable(true);
        btnEdit.setFocusable(true);
        btnEdit.setOnClickListener(new EditActionClickListener(this, down, up, vendor, desc, mode, index));
        actionButtons.addView(btnEdit);

        // 删除
        TextView btnDelete = new TextView(this);
        btnDelete.setText("🗑️ 删除");
        btnDelete.setTextColor(safeColor(R.color.accent));
        btnDelete.setTextSize(12.0f);
        btnDelete.setPadding(12, 4, 12, 4);
        btnDelete.setClickable(true);
        btnDelete.setFocusable(true);
        btnDelete.setOnClickListener(new DeleteActionClickListener(this, vendor, down, up, mode, index));
        actionButtons.addView(btnDelete);

        // 恢复默认（仅 builtin 模式显示）
        if ("builtin".equals(mode)) {
            TextView btnReset = new TextView(this);
            btnReset.setText("🔄 恢复全部默认");
            btnReset.setTextColor(safeColor(R.color.text_hint));
            btnReset.setTextSize(11.0f);
            btnReset.setPadding(12, 4, 12, 4);
            btnReset.setClickable(true);
            btnReset.setFocusable(true);
            btnReset.setOnClickListener(new ActionPickerClickListener(this, 0));
            actionButtons.addView(btnReset);
        }
        rowContainer.addView(actionButtons);

        return rowContainer;
    }

    public final TextView createSectionHeader(String title) {
        TextView header = new TextView(this);
        header.setText(title);
        header.setTextColor(safeColor(R.color.text_secondary));
        header.setTextSize(13.0f);
        header.setPadding(0, 16, 0, 8);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 8;
        header.setLayoutParams(lp);
        return header;
    }

    /**
     * Empties the container and rebuilds every row, so it can be called again after any change. A
     * section header appears only when its array has entries. An entry without "down" or "up"
     * makes getString throw, and that entry is skipped. The index passed on is still its array
     * position, so skipped entries leave gaps. Custom entries without a vendor get a fixed default
     * label. Other failures show a toast but leave the screen open.
     */
    public final void loadList() {
        try {
            LinearLayout listContainer = findViewById(R.id.action_list);
            listContainer.removeAllViews();
            this.currentDown = PttPreferences.getPttActionDown(this);

            JSONArray builtinActions = PttPreferences.getBuiltinActions(this);
            if (builtinActions != null && builtinActions.length() > 0) {
                listContainer.addView(createSectionHeader("内置广播 Action"));
                for (int i = 0; i < builtinActions.length(); i++) {
                    try {
                        JSONObject obj = builtinActions.getJSONObject(i);
                        listContainer.addView(createActionRow(
                                obj.getString("down"),
                                obj.getString("up"),
                                obj.optString("vendor", ""),
                                obj.optString("desc", ""), "builtin", i));
                    } catch (JSONException e) {
                        // malformed entries are skipped
                    }
                }
            }

            JSONArray customActions = PttPreferences.getCustomActions(this);
            if (customActions != null && customActions.length() > 0) {
                listContainer.addView(createSectionHeader("自定义广播 Action"));
                for (int j = 0; j < customActions.length(); j++) {
                    try {
                        JSONObject obj = customActions.getJSONObject(j);
                        listContainer.addView(createActionRow(
                                obj.getString("down"),
                                obj.getString("up"),
                                obj.optString("vendor", "自定义"),
                                obj.optString("desc", ""), "custom", j));
                    } catch (JSONException e) {
                        // malformed entries are skipped
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError("ActionPicker", "loadList crash", e);
            Toast.makeText(this, "列表加载失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only RESULT_OK reloads; a cancelled child screen leaves the list as it was.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadList();
        }
    }

    /**
     * The save button is built in code and appended to the parent of the action list, after that
     * list. The cast assumes the parent is a LinearLayout; if it fails, or the direct getColor
     * call fails, the catch closes the screen.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_action_picker);
            setTitle("选择广播 Action");

            loadList();

            findViewById(R.id.btn_add_custom_action).setOnClickListener(new ActionPickerClickListener(this, 1));

            // 保存并退出按钮
            View mainList = findViewById(R.id.action_list);
            LinearLayout parentLayout = (LinearLayout) mainList.getParent();
            TextView btnSave = new TextView(this);
            btnSave.setText("✅ 保存并退出");
            btnSave.setTextColor(ContextCompat.getColor(this, R.color.primary));
            btnSave.setTextSize(15.0f);
            btnSave.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnLp.topMargin = 12;
            btnSave.setLayoutParams(btnLp);
            btnSave.setBackgroundResource(R.drawable.bg_button);
            btnSave.setClickable(true);
            btnSave.setFocusable(true);
            btnSave.setGravity(Gravity.CENTER);
            btnSave.setPadding(0, 14, 0, 14);
            btnSave.setOnClickListener(new ActionPickerClickListener(this, 2));
            parentLayout.addView(btnSave);
        } catch (Exception e) {
            AppUtils.logError("ActionPicker", "onCreate crash", e);
            Toast.makeText(this, "页面加载失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
