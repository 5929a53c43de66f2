/*
 * Click handler on the POC card settings screen; mode decides what presetIndex means. Mode 0
 * selects a widget style preset, mode 1 a row of COLOR_THEMES, and any other mode a background
 * gradient. Each branch saves the choice through PttPreferences, redraws the affected part of the
 * activity, and finally calls HytPocCardWidget.refreshWidgets so home-screen widgets get the
 * change.
 */
package app.ui;

import android.view.View;

import com.TALSATIA.ptt.PocCardSettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytPocCardWidget;

/**
 * POC 卡片设置页点击监听器。
 *
 *  mode 0：小部件样式预设 —— 保存预设并切回预设模式，刷新 UI 和桌面小部件。
 *  mode 1：配色主题 —— 应用主题中的文字色 / 空闲底色 / 发言底色，刷新色块和桌面小部件。
 *  其它  ：渐变背景预设 —— 保存渐变并切换背景模式，刷新 UI 和桌面小部件。
 */
public final class PocCardClickListener implements View.OnClickListener {

    /**
     * Index into the preset set chosen by mode. It must be in range; for example, mode 1 indexes
     * COLOR_THEMES directly and throws if it is out of bounds.
     */
    public final int presetIndex;   // 预设索引
    public final PocCardSettingsActivity activity;
    public final int mode;

    public PocCardClickListener(PocCardSettingsActivity activity, int presetIndex, int mode) {
        this.mode = mode; this.activity = activity; this.presetIndex = presetIndex;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            /* ====================================================================
             * case 0：小部件样式预设
             * ==================================================================== */
            case 0: {
                final PocCardSettingsActivity self = this.activity;
                PttPreferences.setPocCardWidgetPreset(self, this.presetIndex);
                // Widget mode is forced to 0 together with the preset, so picking a preset
                // replaces whatever widget mode was set.
                PttPreferences.setPocCardWidgetMode(self, 0);
                self.updateWidgetModeUi();
                self.populateWidgetPresets();
                HytPocCardWidget.refreshWidgets(self);
                break;
            }
            /* ====================================================================
             * case 1：配色主题
             * ==================================================================== */
            case 1: {
                final PocCardSettingsActivity self = this.activity;
                // Each theme is a three-int row read as text color, idle background and transmit
                // background. For example, a row {a, b, c} sets text a, idle b and transmit c.
                final int[] theme = PocCardSettingsActivity.COLOR_THEMES[this.presetIndex];
                self.selectedTextColor = theme[0];
                self.selectedIdleBg = theme[1];
                self.selectedTxBg = theme[2];
                PttPreferences.setPocCardTextColor(self, self.selectedTextColor);
                PttPreferences.setPocCardIdleBg(self, self.selectedIdleBg);
                PttPreferences.setPocCardTxBg(self, self.selectedTxBg);
                // The theme index is stored here as well, unlike a single swatch click in
                // PocColorClickListener, which resets the theme.
                PttPreferences.setPocCardColorTheme(self, this.presetIndex);
                self.selectedColorTheme = this.presetIndex;
                // 刷新颜色主题选中
                self.populateColorThemes();
                // 刷新颜色值
                self.updateColorValues();
                // 刷新色块（文字色不使用浅色边框）
                self.populateColorSwatches(self.textColorContainer, self.textColorValue,
                        false, new PocCardCallback(self, 3));
                // Each swatch row gets a PocCardCallback with index 3, 4 or 5, which
                // PocColorClickListener reads as text, idle or transmit.
                self.populateColorSwatches(self.idleBgContainer, self.idleBgValue,
                        true, new PocCardCallback(self, 4));
                self.populateColorSwatches(self.txBgContainer, self.txBgValue,
                        true, new PocCardCallback(self, 5));
                HytPocCardWidget.refreshWidgets(self);
                break;
            }
            /* ====================================================================
             * 其它：渐变背景预设
             * ==================================================================== */
            default : {
                final PocCardSettingsActivity self = this.activity;
                PttPreferences.setPocCardBgGradient(self, this.presetIndex);
                // Background mode 2 is stored with the gradient index, so the chosen gradient
                // becomes the active background.
                PttPreferences.setPocCardBgMode(self, 2);
                self.updateBgModeUi();
                // 刷新预设渐变选中状态
                self.populateGradients();
                HytPocCardWidget.refreshWidgets(self);
                break;
            }
        }
    }
}
