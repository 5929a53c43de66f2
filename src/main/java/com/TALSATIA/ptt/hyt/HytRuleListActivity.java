/*
 * Lists the stored mapping rules as cards built in code, one per rule, each showing status, target
 * app, down action and PTT key, with four action buttons. Cards are rebuilt from storage by
 * refreshRules on every resume, so changes made on other screens appear on return. Each card's
 * buttons use a RuleItemClickListener that carries the rule and a code from 0 to 3 for default,
 * edit, toggle and delete. The add and back buttons use RuleListClickListener codes 0 and 1.
 */
package com.TALSATIA.ptt.hyt;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.ui.RuleManager;

import app.rule.MappingProfile;
import app.rule.RuleItemClickListener;
import app.rule.RuleListClickListener;

import java.util.ArrayList;

public class HytRuleListActivity extends AppCompatActivity {

    /**
     * Holds only generated cards; refreshRules clears it entirely before adding new ones.
     */
    public LinearLayout rulesContainer;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_hyt_rule_list);

        rulesContainer = findViewById(R.id.rules_container);

        TextView btnAdd = findViewById(R.id.btn_add_rule);
        if (btnAdd != null) btnAdd.setOnClickListener(new RuleListClickListener(this, 0));

        TextView btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new RuleListClickListener(this, 1));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Center and Enter click whatever view has focus, so the focusable text buttons work from
        // a D-pad; with no focus the key goes to the default handling.
        View focused = getCurrentFocus();
        if (focused != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                focused.performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accent buttons get the accent background with opaque white text, and the others get the
     * panel background with dim text. The view is made focusable so onKeyDown can click it.
     */
    public final TextView createButton(String text, boolean accent, View.OnClickListener listener) {
        TextView btn = new TextView(this);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        btn.setClickable(true);
        btn.setFocusable(true);
        Resources res = getResources();
        if (accent) {
            btn.setBackground(res.getDrawable(R.drawable.bg_hyt_btn_accent));
            btn.setTextColor(0xFFFFFFFF);
        } else {
            btn.setBackground(res.getDrawable(R.drawable.bg_hyt_panel));
            btn.setTextColor(getResources().getColor(R.color.hyt_text_dim));
        }
        btn.setOnClickListener(listener);
        return btn;
    }

    public final TextView createInfoText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(12);
        tv.setTextColor(getResources().getColor(R.color.hyt_text_dim));
        // Text size is in sp, while padding is in raw pixels.
        tv.setPadding(0, 2, 0, 0);
        return tv;
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshRules();
    }

    public final void refreshRules() {
        // Does nothing if the layout had no rules container.
        if (rulesContainer == null) return;
        rulesContainer.removeAllViews();

        ArrayList<MappingProfile> rules = RuleManager.loadHytRules(this);
        // The default rule id is reread on each refresh, so a default set elsewhere is reflected.
        String defaultId = getSharedPreferences("com.TALSATIA.ptt.hyt.rules", MODE_PRIVATE)
                .getString("default_rule_id", "");

        // An empty list gets a single placeholder line instead of cards.
        if (rules.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无规则，点击下方新建");
            empty.setGravity(Gravity.CENTER);
            empty.setTextSize(14);
            empty.setTextColor(getResources().getColor(R.color.hyt_text_dim));
            empty.setPadding(16, 32, 16, 32);
            rulesContainer.addView(empty);
            return;
        }

        for (final MappingProfile r : rules) {
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            cardLp.setMargins(0, 0, 0, 12);
            card.setLayoutParams(cardLp);
            card.setBackground(getResources().getDrawable(R.drawable.bg_hyt_panel));
            card.setPadding(16, 12, 16, 12);

            // 规则名 + 标签
            LinearLayout titleRow = new LinearLayout(this);
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            titleRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            titleRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView name = new TextView(this);
            name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // The mark reflects enabled, and the name falls back to a placeholder when it is null
            // or empty.
            name.setText((r.enabled ? "✅ " : "⭕ ") + (r.name != null && !r.name.isEmpty() ? r.name : "未命名规则"));
            name.setTextSize(15);
            name.setTextColor(getResources().getColor(R.color.hyt_text));
            name.setTypeface(null, Typeface.BOLD);
            titleRow.addView(name);

            // profileId must not be null, since equals is called on it.
            if (r.profileId.equals(defaultId)) {
                TextView badge = new TextView(this);
                badge.setText("⭐默认");
                badge.setTextSize(12);
                badge.setTextColor(getResources().getColor(R.color.hyt_accent));
                titleRow.addView(badge);
            }
            card.addView(titleRow);

            // APP
            String target = (r.targetName != null && !r.targetName.isEmpty())
                    ? r.targetName : r.targetPackage;
            // The display name is tried first, then the package name, then a not-selected label
            // when both are null or empty.
            if (target == null || target.isEmpty()) target = "未选择";
            card.addView(createInfoText("前台APP: " + target));

            // Action
            card.addView(createInfoText("Action: " + r.actionDown));

            // PTT键码
            card.addView(createInfoText("PTT键: " + (r.pttKeycode > 0 ? r.pttKeycode : "不限定")));

            // 按钮行
            LinearLayout btnRow = new LinearLayout(this);
            btnRow.setOrientation(LinearLayout.HORIZONTAL);
            btnRow.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            btnLp.topMargin = 10;
            btnRow.setLayoutParams(btnLp);

            // The default button is accented only on the default rule, while the toggle is
            // accented when the rule is disabled, which highlights Enable.
            boolean isDefault = r.profileId.equals(defaultId);
            final float textSize = 12;
            TextView btnDefault = createButton("默认", isDefault, new RuleItemClickListener(this, r, 0));
            // Width 0 with weight 1 splits the row evenly among the four buttons; the height of 34
            // is in pixels, not dp.
            btnDefault.setLayoutParams(new LinearLayout.LayoutParams(0, 34, 1));
            btnDefault.setTextSize(textSize);
            btnRow.addView(btnDefault);

            TextView btnEdit = createButton("编辑", false, new RuleItemClickListener(this, r, 1));
            btnEdit.setLayoutParams(new LinearLayout.LayoutParams(0, 34, 1));
            btnEdit.setTextSize(textSize);
            btnRow.addView(btnEdit);

            // The label shows the opposite of the current state, since pressing it flips that
            // state.
            TextView btnToggle = createButton(r.enabled ? "禁用" : "启用", !r.enabled, new RuleItemClickListener(this, r, 2));
            btnToggle.setLayoutParams(new LinearLayout.LayoutParams(0, 34, 1));
            btnToggle.setTextSize(textSize);
            btnRow.addView(btnToggle);

            TextView btnDelete = createButton("删除", false, new RuleItemClickListener(this, r, 3));
            btnDelete.setLayoutParams(new LinearLayout.LayoutParams(0, 34, 1));
            btnDelete.setTextSize(textSize);
            btnRow.addView(btnDelete);

            card.addView(btnRow);
            rulesContainer.addView(card);
        }
    }
}
