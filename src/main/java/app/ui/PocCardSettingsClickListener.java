/*
 * Dispatches every button on the POC card settings screen through one listener, with the mode
 * given at construction choosing the action. Most modes follow the same three steps: write a
 * preference, update the matching part of the screen, then refresh the card widgets. Two modes
 * launch an image chooser, two clear a stored image, and two close the screen. Any mode above 12
 * or below 0 falls to the default branch and sets background mode 2.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.TALSATIA.ptt.PocCardSettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytPocCardWidget;

import java.io.File;

public final class PocCardSettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final PocCardSettingsActivity activity;

    public PocCardSettingsClickListener(PocCardSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int mode = this.mode;
        PocCardSettingsActivity activity = this.activity;
        switch (mode) {
            case 0: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // Modes 0 and 7 both just close the screen.
                activity.finish();
                break;
            }

            case 1: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // Opens a chooser for any openable image. The result returns with request code
                // 1001, which differs from the 1002 used for the widget image.
                Intent i = new Intent("android.intent.action.GET_CONTENT");
                i.setType("image/*");
                i.addCategory("android.intent.category.OPENABLE");
                activity.startActivityForResult(Intent.createChooser(i, "选择图片"), 1001);
                break;
            }

            case 2: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // The stored path is cleared first, then the copied file under filesDir/poc_card
                // is removed.
                PttPreferences.setPocCardBgImagePath(activity, "");
                try {
                    File f = new File(new File(activity.getFilesDir(), "poc_card"), "bg.png");
                    if (f.exists()) f.delete();
                } catch (Throwable ignored) {
                }
                activity.updateBgImagePreview();
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 3: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // Modes 3 and 4 set widget mode 0 and 1 respectively.
                PttPreferences.setPocCardWidgetMode(activity, 0);
                activity.updateWidgetModeUi();
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 4: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                PttPreferences.setPocCardWidgetMode(activity, 1);
                activity.updateWidgetModeUi();
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 5: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                Intent i = new Intent("android.intent.action.GET_CONTENT");
                i.setType("image/*");
                i.addCategory("android.intent.category.OPENABLE");
                // Same chooser as mode 1, but request code 1002 marks the result as the widget
                // image.
                activity.startActivityForResult(Intent.createChooser(i, "选择图片"), 1002);
                break;
            }

            case 6: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // Mirrors mode 2 for the widget image: the path is cleared, widget.png is deleted,
                // and failures are ignored.
                PttPreferences.setPocCardWidgetImagePath(activity, "");
                try {
                    File f = new File(new File(activity.getFilesDir(), "poc_card"), "widget.png");
                    if (f.exists()) f.delete();
                } catch (Throwable ignored) {
                }
                activity.updateWidgetImagePreview();
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 7: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                activity.finish();
                break;
            }

            case 8: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // Modes 8, 9 and 10 store positions 0, 1 and 2 and pass the same number to
                // updatePositionUi, so the screen shows the stored value.
                PttPreferences.setPocCardPosition(activity, 0);
                activity.updatePositionUi(0);
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 9: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                PttPreferences.setPocCardPosition(activity, 1);
                activity.updatePositionUi(1);
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 10: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                PttPreferences.setPocCardPosition(activity, 2);
                activity.updatePositionUi(2);
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 11: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // Modes 11, 12 and the default store background modes 0, 1 and 2.
                PttPreferences.setPocCardBgMode(activity, 0);
                activity.updateBgModeUi();
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            case 12: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                PttPreferences.setPocCardBgMode(activity, 1);
                activity.updateBgModeUi();
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            default: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                // Because this is the default branch, any unlisted mode, for example 13 or -1,
                // also ends up here.
                PttPreferences.setPocCardBgMode(activity, 2);
                activity.updateBgModeUi();
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }
        }
    }
}
