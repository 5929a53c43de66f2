/*
 * Records the tapped row of a single-choice dialog in result[0], a shared array the dialog's
 * creator can read later; both mode branches store the same value.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * 单选对话框的点击事件处理器：result[0] 存下用户的选择索引。
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int[] result;
    public final int mode;

    public ChoiceClickListener(int[] result, int mode) {
        this.result = result; this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        switch (mode) {
            case 0: result[0] = w; break;
            default: result[0] = w; break;
        }
    }
}
