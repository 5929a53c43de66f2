package app.ptt;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * What one drawing of the POC card needs: HytPocCardWidget.buildRemoteViews fills it from the
 * widget size and PttPreferences, and drawBackground / drawContent read it.
 */
public final class PocCardState {
    /** Bitmap size in pixels, and the (possibly scaled-down) density and font scale. */
    public int width;
    public int height;
    public float density;
    public float fontScale;

    public boolean talking;
    public String bigText;
    public String smallText;
    public String title;
    public boolean showTitle;
    /** In sp. */
    public int fontSize;

    public int textColor;
    public int idleBg;
    public int txBg;
    /** 0 solid, 1 image, 2 gradient. */
    public int bgMode;
    public int[] gradient;
    /** Text shadow, used over an image background. */
    public boolean shadow;

    /** Widget image (type 2 only) and its drawn size in pixels. */
    public Bitmap widgetImage;
    public float widgetImageWidth;
    public float widgetImageHeight;

    /** Card area inside the bitmap, its corner radius, one-line layout flag and status colour. */
    public RectF cardRect;
    public float cornerRadius;
    public boolean compact;
    public int accentColor;
}
