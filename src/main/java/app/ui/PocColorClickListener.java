/*
 * Handles a tap on one color swatch. It reads the swatch's category from its PocCardCallback,
 * stores index as that category's color, clears the theme selection, saves the color and refreshes
 * widgets. It then updates the activity's displayed color values and rebuilds the tapped swatch
 * row with the same container, label, flag and callback.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TALSATIA.ptt.PocCardSettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytPocCardWidget;

/**
 * POC 卡片颜色选择页的色块点击监听器。
 *
 * 点击后按 option 所属的颜色类别（文字色 / 空闲底色 / 发言底色）写入颜色、
 * 取消配色主题选中、保存偏好并刷新小部件，最后重绘所在的色块行。
 */
public final class PocColorClickListener implements View.OnClickListener {

    /**
     * This value is written unchanged as the selected color for the category.
     */
    public final int index;
    public final ListenerMarker option;
    public final LinearLayout container;
    public final TextView label;
    /**
     * Passed back to populateColorSwatches on redraw. PocCardSettingsActivity passes false for the
     * text row and true for the two background rows.
     */
    public final boolean refreshFlag;
    public final PocCardSettingsActivity activity;


    public PocColorClickListener(PocCardSettingsActivity activity, ListenerMarker option, int index, LinearLayout container, TextView label, boolean refreshFlag) {
        this.activity = activity;
        this.option = option;
        this.index = index;
        this.container = container;
        this.label = label;
        this.refreshFlag = refreshFlag;
    }

    @Override
    public final void onClick(View v) {
        final PocCardSettingsActivity self = this.activity;
        final ListenerMarker listener = this.option;
        // option must be a PocCardCallback, or the cast throws. Its index picks the category: 0
        // and 3 are text, 1 and 4 idle, any other transmit.
        final PocCardCallback handler = (PocCardCallback) listener;
        final PocCardSettingsActivity target = handler.activity;
        switch (handler.index) {
            // Every case calls resetColorTheme before saving, because a single picked color no
            // longer matches a preset theme.
            case 0: target.selectedTextColor = index; target.resetColorTheme();
                    PttPreferences.setPocCardTextColor(target, target.selectedTextColor);
                    HytPocCardWidget.refreshWidgets(target); break;
            case 1: target.selectedIdleBg = index; target.resetColorTheme();
                    PttPreferences.setPocCardIdleBg(target, target.selectedIdleBg);
                    HytPocCardWidget.refreshWidgets(target); break;
            case 2: target.selectedTxBg = index; target.resetColorTheme();
                    PttPreferences.setPocCardTxBg(target, target.selectedTxBg);
                    HytPocCardWidget.refreshWidgets(target); break;
            case 3: target.selectedTextColor = index; target.resetColorTheme();
                    PttPreferences.setPocCardTextColor(target, target.selectedTextColor);
                    HytPocCardWidget.refreshWidgets(target); break;
            case 4: target.selectedIdleBg = index; target.resetColorTheme();
                    PttPreferences.setPocCardIdleBg(target, target.selectedIdleBg);
                    HytPocCardWidget.refreshWidgets(target); break;
            default: target.selectedTxBg = index; target.resetColorTheme();
                    PttPreferences.setPocCardTxBg(target, target.selectedTxBg);
                    HytPocCardWidget.refreshWidgets(target); break;
        }
        // The row is rebuilt with the same listener object, so later taps on it keep the same
        // category.
        self.updateColorValues();
        self.populateColorSwatches(container, label, refreshFlag, listener);
    }
}
