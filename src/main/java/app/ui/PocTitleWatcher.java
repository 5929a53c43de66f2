/*
 * TextWatcher shared by two screens. In mode 0, onTextChanged saves the trimmed POC card title
 * through PttPreferences and refreshes widgets on every edit. In any other mode, afterTextChanged
 * copies the whole text into the current rule's displaySeparator. Each callback does nothing in
 * the other mode.
 */
package app.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.TALSATIA.ptt.PocCardSettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytPocCardWidget;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

/**
 * 输入框监听器。
 *
 * mode 字段：
 *   - mode 0 = PocCardSettingsActivity 的标题输入：实时保存标题并刷新小部件。
 *   - 其它   = HytRuleEditActivity 的分隔符输入：写入当前规则的 displaySeparator。
 */
public final class PocTitleWatcher implements TextWatcher {

    public final Activity activity;
    public final int mode;


    public PocTitleWatcher(Activity activity, int mode) {
        this.mode = mode; this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                break;
            default: {
                final HytRuleEditActivity self = (HytRuleEditActivity) this.activity;
                // Nothing is stored while no rule is loaded. The text is stored untrimmed, so
                // spaces count, and an empty field gives an empty separator.
                if (self.rule != null) {String v = s.toString(); self.rule.displaySeparator = v != null ? v : " ";}
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0: {
                // mode 0: 标题监听器
                final PocCardSettingsActivity self = (PocCardSettingsActivity) this.activity;
                // Saving on every keystroke refreshes the widgets once per change. For example, "
                // Team " is stored as "Team".
                PttPreferences.setPocCardTitle(self, s.toString().trim());
                HytPocCardWidget.refreshWidgets(self);
                break;
            }
            default : {
                break;
            }
        }
    }
}
