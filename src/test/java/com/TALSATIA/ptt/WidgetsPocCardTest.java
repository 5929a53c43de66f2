package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.TALSATIA.ptt.dream.HytPocCardWidget;
import com.TALSATIA.ptt.dream.HytPocCardWidget1;
import com.TALSATIA.ptt.dream.HytPocCardWidget2;
import com.TALSATIA.ptt.dream.HytPocCardWidgetW;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsPocCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private BitmapDrawable card(int id) {
        return (BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_card_img)).getDrawable();
    }

    private void send(String big, String small) {
        app.sendBroadcast(new Intent("com.TALSATIA.ptt.ACTION_POC_CARD_UPDATE")
                .setPackage(app.getPackageName()).putExtra("big", big).putExtra("small", small));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The update broadcast redraws the placed card with the new text (a new bitmap is set); the
     * same update within 1 s is dropped, and taken again after it.
     */
    @Test
    public void updateRedrawsCardAndDropsRepeatWithinOneSecond() {
        int id = widgets.createWidget(HytPocCardWidget2.class, R.layout.widget_poc_card_frame);
        BitmapDrawable before = card(id);

        send("Channel 7", "Alice");
        BitmapDrawable drawn = card(id);
        assertNotSame(before, drawn);
        assertEquals("Channel 7", HytPocCardWidget.lastBigText);
        assertEquals("Alice", PttPreferences.getPocCardLastSmall(app));

        send("Channel 7", "Alice");
        assertSame(drawn, card(id));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        send("Channel 7", "Alice");
        assertNotSame(drawn, card(id));
    }

    /**
     * Each preset picture of the W card shows beside the card's text, not over it: against the same
     * card drawn with a transparent picture of the same size, every changed pixel lies right of the card.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void presetPictureLeavesCardTextClear() throws Exception {
        File blank = new File(app.getFilesDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PttPreferences.setPocCardWidgetImagePath(app, blank.getPath());
        PttPreferences.setPocCardWidgetMode(app, 1);
        Bitmap plain = card(widgets.createWidget(HytPocCardWidgetW.class, R.layout.widget_poc_card_frame)).getBitmap();
        int cardRight = 0;
        for (int x = 0; x < plain.getWidth(); x++) {
            for (int y = 0; y < plain.getHeight(); y++) if (plain.getPixel(x, y) != 0) cardRight = x;
        }
        PttPreferences.setPocCardWidgetMode(app, 0);
        for (int preset = 0; preset < PttPreferences.WIDGET_PRESET_RES.length; preset++) {
            PttPreferences.setPocCardWidgetPreset(app, preset);
            Bitmap drawn = card(widgets.createWidget(HytPocCardWidgetW.class, R.layout.widget_poc_card_frame)).getBitmap();
            int changed = 0;
            for (int x = 0; x < plain.getWidth(); x++) {
                for (int y = 0; y < plain.getHeight(); y++) {
                    if (drawn.getPixel(x, y) == plain.getPixel(x, y)) continue;
                    changed++;
                    assertTrue("preset " + (preset + 1) + " covers the card at x=" + x, x > cardRight);
                }
            }
            assertTrue(changed > 0);
        }
    }

    /** A background choice on the settings screen is saved and the placed card is redrawn with it. */
    @Test
    public void gradientBackgroundIsSavedAndApplied() {
        int id = widgets.createWidget(HytPocCardWidget1.class, R.layout.widget_poc_card_frame);
        BitmapDrawable solid = card(id);
        PocCardSettingsActivity act = Robolectric.setupActivity(PocCardSettingsActivity.class);

        act.findViewById(R.id.btn_bg_mode_gradient).performClick();

        assertEquals(2, PttPreferences.getPocCardBgMode(app));
        assertEquals(View.VISIBLE, act.gradientContainer.getVisibility());
        assertNotSame(solid, card(id));
    }

    /** After a theme, a colour picked by hand is saved for its row and the theme is dropped. */
    @Test
    public void swatchAfterThemeSavesColourAndClearsTheme() {
        PocCardSettingsActivity act = Robolectric.setupActivity(PocCardSettingsActivity.class);
        act.colorThemesContainer.getChildAt(2).performClick();
        assertEquals(PocCardSettingsActivity.COLOR_THEMES[2][1], PttPreferences.getPocCardIdleBg(app));

        // The idle row starts with the default tile, then COLOR_PALETTE.
        act.idleBgContainer.getChildAt(4).performClick();
        assertEquals(PocCardSettingsActivity.COLOR_PALETTE[3], PttPreferences.getPocCardIdleBg(app));
        assertEquals(-1, PttPreferences.getPocCardColorTheme(app));
    }
}
