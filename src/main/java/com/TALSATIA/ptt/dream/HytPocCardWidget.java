package com.TALSATIA.ptt.dream;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;

import app.ui.Bounds;

import app.feature.Feature;

import app.ptt.PocCardState;

public abstract class HytPocCardWidget extends AppWidgetProvider {

    public static String lastBigText = "walkie.example";
    public static String lastSmallText = "Unit-01";
    public static boolean talking;
    public static String lastUpdateKey;
    public static long lastUpdateTime;

    public static final Class[] WIDGET_CLASSES = {
            HytPocCardWidget1.class,
            HytPocCardWidget2.class,
            HytPocCardWidgetW.class
    };
    public static final int[] WIDGET_TYPES = {0, 1, 2};
    public static boolean loaded = false;

    public abstract int getWidgetType();

    @Override
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        if (ids == null) return;
        loadLastContent(context);
        for (int id : ids) {
            mgr.updateAppWidget(id, buildRemoteViews(context, getWidgetType(), id,
                    lastBigText, lastSmallText, talking));
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context ctx, AppWidgetManager mgr,
                                                int widgetId, Bundle opts) {
        super.onAppWidgetOptionsChanged(ctx, mgr, widgetId, opts);
        loadLastContent(ctx);
        mgr.updateAppWidget(widgetId, buildRemoteViews(ctx, getWidgetType(), widgetId,
                lastBigText, lastSmallText, talking));
    }

    /** 接收 POC 卡片状态更新广播。 */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent == null) return;
        if (!"com.TALSATIA.ptt.ACTION_POC_CARD_UPDATE".equals(intent.getAction())) return;
        String big = intent.getStringExtra("big");
        String small = intent.getStringExtra("small");
        boolean tx = intent.getBooleanExtra("talking", false);

        // 同一内容的广播在 1 秒内重复到达时只处理一次。
        String key = (big == null ? "walkie.example" : big) + "\u0001" + (small == null ? "Unit-01" : small) + "\u0001" + tx;
        long now = SystemClock.elapsedRealtime();
        if (key.equals(lastUpdateKey) && now - lastUpdateTime < 1000L) return;
        lastUpdateKey = key;
        lastUpdateTime = now;

        updateAllWidgets(context, big, small, tx);
    }

    public static void updateAllWidgets(Context context, String big, String small, boolean talking) {
        if (context == null) return;
        if (big == null) big = "walkie.example";
        if (small == null) small = "Unit-01";
        if (Bounds.shouldSkipUpdate(context, big, small)) return;
        lastBigText = big;
        lastSmallText = small;
        HytPocCardWidget.talking = talking;
        loaded = true;
        try {
            PttPreferences.setPocCardLastContent(context, big, small);
        } catch (Throwable ignored) {
        }

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        if (mgr == null) return;
        for (int wi = 0; wi < WIDGET_CLASSES.length; wi++) {
            try {
                Class cls = WIDGET_CLASSES[wi];
                ComponentName cn = new ComponentName(context, cls);
                int type = WIDGET_TYPES[wi];
                int[] ids = mgr.getAppWidgetIds(cn);
                if (ids == null || ids.length == 0) continue;
                for (int id : ids) {
                    mgr.updateAppWidget(id, buildRemoteViews(context, type, id,
                            big, small, talking));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 更新 POC 卡片。
     * @param title 以 | 或 ｜ 分隔的 POC 标题
     */
    public static void updateFromTitle(Context context, String group, String fq, String title) {
        if (context == null) return;
        if (Bounds.shouldSkipUpdate(context, fq, title)) return;
        if (group == null || group.isEmpty()) group = "Unit-01";
        if (fq == null || fq.isEmpty()) fq = "";

        String big, small;
        if (title != null && !title.isEmpty()) {
            String[] parts = title.split("\\s*[|｜]\\s*");
            if (parts.length >= 2) {
                big = stripLabelPrefix(parts[0]);
                if (!fq.isEmpty()) big = fq + " " + big;
                small = parts[1].trim();
            } else {
                small = stripLabelPrefix(title);
                big = fq.isEmpty() ? small : fq;
            }
        } else {
            big = fq.isEmpty() ? "walkie.example" : fq;
            small = group;
        }
        if (big == null || big.isEmpty()) big = "walkie.example";
        if (small == null || small.isEmpty()) small = group;

        updateAllWidgets(context, big, small, talking);
    }

    public static void refreshWidgets(Context context) {
        loadLastContent(context);
        updateAllWidgets(context, lastBigText, lastSmallText, talking);
    }

    public static boolean isAllowed(Context context) {
        if (context == null) return false;
        return !Feature.isHytEdition(context);
    }

    public static void loadLastContent(Context context) {
        if (loaded || context == null) return;
        loaded = true;
        try {
            // 读取最近一次保存的 POC 卡片内容
            String savedBig = PttPreferences.getPocCardLastBig(context);
            String savedSmall = PttPreferences.getPocCardLastSmall(context);
            if (savedBig != null && !savedBig.isEmpty()) lastBigText = savedBig;
            if (savedSmall != null && !savedSmall.isEmpty()) lastSmallText = savedSmall;
        } catch (Throwable ignored) {
        }
    }

    // -------------------------------------------------------------------------
    // 构建 RemoteViews：按卡片尺寸自适应
    // -------------------------------------------------------------------------
    public static RemoteViews buildRemoteViews(Context context, int widgetType, int widgetId, String big, String small, boolean talking) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_poc_card_frame);

        Bitmap bmp = null;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            float fontScale = dm.scaledDensity > 0 ? dm.scaledDensity : density;
            int dpW = 250;
            int dpH = widgetType == 0 ? 40 : 110;
            if (widgetId > 0) {
                try {
                    AppWidgetManager wm = AppWidgetManager.getInstance(context);
                    if (wm != null) {
                        Bundle opts = wm.getAppWidgetOptions(widgetId);
                        if (opts != null) {
                            int wMin = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                            int hMin = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
                            if (wMin > 0) dpW = wMin;
                            if (hMin > 0) dpH = hMin;
                        }
                    }
                } catch (Throwable ignored) {}
            }
            int widthPx = Math.max(80, Math.round(dpW * density));
            int heightPx = Math.max(40, Math.round(dpH * density));
            // 限制位图总像素，超出时按比例缩小位图及密度。
            final int pixelCap = 300000;
            long pixels = (long) widthPx * (long) heightPx;
            if (pixels > pixelCap) {
                double sc = Math.sqrt(pixelCap / (double) pixels);
                widthPx = Math.max(80, (int) (widthPx * sc));
                heightPx = Math.max(40, (int) (heightPx * sc));
                float densScale = (float) sc;
                density *= densScale;
                fontScale *= densScale;
            }
            bmp = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);

            PocCardState s = new PocCardState();
            s.width = widthPx;
            s.height = heightPx;
            s.density = density;
            s.fontScale = fontScale;
            s.talking = talking;
            s.bigText = big;
            s.smallText = small;
            s.title = PttPreferences.getPocCardTitle(context);
            s.showTitle = PttPreferences.isPocCardShowTitle(context);
            s.fontSize = PttPreferences.getPocCardFontSize(context);
            int prefText = PttPreferences.getPocCardTextColor(context);
            int prefIdleBg = PttPreferences.getPocCardIdleBg(context);
            int prefTxBg = PttPreferences.getPocCardTxBg(context);
            s.bgMode = PttPreferences.getPocCardBgMode(context);
            float contentHeightPct = PttPreferences.getPocCardContentScale(context) / 100f;
            float contentWidthPct = PttPreferences.getPocCardWidthScale(context) / 100f;
            int contentPos = PttPreferences.getPocCardPosition(context);
            s.textColor = prefText == -1 ? ContextCompat.getColor(context, R.color.hyt_text) : prefText;
            s.idleBg = prefIdleBg == -1 ? ContextCompat.getColor(context, R.color.hyt_bg) : prefIdleBg;
            s.txBg = prefTxBg == -1 ? ContextCompat.getColor(context, R.color.hyt_ptt_pressed) : prefTxBg;
            if (s.bgMode == 2) {
                s.gradient = PttPreferences.POC_CARD_GRADIENTS[PttPreferences.getPocCardBgGradient(context)];
                // 渐变背景下智能对比度：按渐变整体亮度自动决定文字色。
                // 用户显式选了颜色则尊重，未选才自动调整。
                if (prefText == -1) {
                    int autoColor = 0xFF000000;
                    if (s.gradient != null && s.gradient.length != 0) {
                        int sum = 0;
                        for (int color : s.gradient) sum += brightness(color);
                        if (sum / s.gradient.length <= 150) autoColor = 0xFFFFFFFF;
                    }
                    s.textColor = autoColor;
                }
            }
            s.shadow = s.bgMode == 1;

            // 类型 2：加载右下角图片
            if (widgetType == 2) {
                Bitmap userImg = null;
                try {
                    if (PttPreferences.getPocCardWidgetMode(context) == 0) {
                        int wp = PttPreferences.getPocCardWidgetPreset(context);
                        if (wp >= 0 && wp < PttPreferences.WIDGET_PRESET_RES.length) {
                            userImg = BitmapFactory.decodeResource(context.getResources(), PttPreferences.WIDGET_PRESET_RES[wp]);
                        }
                    } else {
                        String widgetImgPath = PttPreferences.getPocCardWidgetImagePath(context);
                        if (widgetImgPath != null && !widgetImgPath.isEmpty()) {
                            userImg = decodeScaledBitmap(480, 960, widgetImgPath);
                        }
                    }
                } catch (Throwable ignored) {
                }
                s.widgetImage = userImg;
                if (s.widgetImage != null && s.widgetImage.getWidth() > 0 && s.widgetImage.getHeight() > 0) {
                    float userWPx = PttPreferences.getPocCardWidgetSize(context) * s.density;
                    float maxW = s.width * 0.5f;
                    userWPx = Math.min(userWPx, maxW);
                    float userHPx = userWPx / s.widgetImage.getWidth() * s.widgetImage.getHeight();
                    if (userHPx > s.height) {
                        userWPx *= (float) s.height / userHPx;
                        userHPx = s.height;
                    }
                    s.widgetImageWidth = userWPx;
                    s.widgetImageHeight = userHPx;
                }
            }

            float pad = (widgetType == 0 ? 4f : 8f) * s.density;

            float availW = s.width - 2f * pad;
            float clearRight = pad + availW;
            if (s.widgetImage != null && s.widgetImageWidth > 0) {
                clearRight = pad + availW - (s.widgetImageWidth * 0.55f);
                clearRight = Math.max(clearRight, pad + 80f * s.density);
            }
            availW = clearRight - pad;
            availW *= contentWidthPct;
            float cardLeft = pad + (clearRight - pad - availW) / 2f;
            float cardRight = cardLeft + availW;

            float availH = s.height - 2f * pad;
            float cardHPx = availH * contentHeightPct;
            float cardTop;
            if (contentPos == 0) {
                cardTop = pad;
            } else if (contentPos == 2) {
                cardTop = pad + availH - cardHPx;
            } else {
                cardTop = pad + (availH - cardHPx) / 2f;
            }
            float cardBottomY = cardTop + cardHPx;

            float safeLeft = cardLeft;
            float safeTop = cardTop;
            float safeRight = cardRight;
            float safeBottomY = cardBottomY;

            float cW = safeRight - safeLeft;
            float cH = safeBottomY - safeTop;
            if (cW > 2f && cH > 2f) {
                s.cardRect = new RectF(safeLeft, safeTop, safeRight, safeBottomY);
                s.cornerRadius = Math.min(20f * s.density, Math.min(cW, cH) * 0.28f);
                s.compact = cH < 60f * s.density;
                s.accentColor = resolveAccentColor(context, s);
                drawBackground(context, c, s);
                drawContent(c, s);
                if (s.widgetImage != null && s.widgetImageWidth > 0 && s.widgetImageHeight > 0) {
                    float left = s.width - s.widgetImageWidth;
                    float top = s.height - s.widgetImageHeight;
                    RectF dst = new RectF(left, top, left + s.widgetImageWidth, top + s.widgetImageHeight);
                    Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
                    c.drawBitmap(s.widgetImage, null, dst, p);
                }
            }
        } catch (Throwable e) {
            bmp = null;
        }
        if (bmp != null) {
            views.setImageViewBitmap(R.id.widget_card_img, bmp);
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent(context, HytEntryActivity.class);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pi = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_frame_root, pi);

        return views;
    }

    // -------------------------------------------------------------------------
    // 绘制背景：单色 / 单张图片 / 渐变，发射时统一主题半透明叠层
    // -------------------------------------------------------------------------
    public static void drawBackground(Context context, Canvas canvas, PocCardState s) {
        RectF bg = s.cardRect;
        float r = s.cornerRadius;

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(s.talking ? s.txBg : s.idleBg);
        canvas.drawRoundRect(bg, r, r, fill);

        if (s.bgMode == 1) {
            String path = PttPreferences.getPocCardBgImagePath(context);
            if (path != null && !path.isEmpty()) {
                Bitmap src = decodeScaledBitmap(s.width * 2, s.height * 2, path);
                if (src != null && src.getWidth() > 0 && src.getHeight() > 0) {
                    canvas.save();
                    Path clipPath = new Path();
                    clipPath.addRoundRect(bg, r, r, Path.Direction.CW);
                    canvas.clipPath(clipPath);

                    float scale = Math.max(s.cardRect.width() / src.getWidth(), s.cardRect.height() / src.getHeight());
                    float w = src.getWidth() * scale;
                    float h = src.getHeight() * scale;
                    float left = bg.left + (s.cardRect.width() - w) / 2f;
                    float top = bg.top + (s.cardRect.height() - h) / 2f;
                    RectF dst = new RectF(left, top, left + w, top + h);
                    Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(src, null, dst, p);
                    canvas.restore();
                }
            }
        } else if (s.bgMode == 2 && s.gradient != null) {
            Paint gp = new Paint(Paint.ANTI_ALIAS_FLAG);
            int c0 = s.gradient.length > 0 ? s.gradient[0] : 0xFFCCCCCC;
            int c1 = s.gradient.length > 1 ? s.gradient[1] : c0;
            gp.setShader(new LinearGradient(bg.left, bg.top, bg.right, bg.bottom, c0, c1, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(bg, r, r, gp);
        }

        if (!s.talking) return;
        // 纯色模式下不叠加半透明层，只保留描边。
        if (s.bgMode != 0) {
            Paint overlay = new Paint(Paint.ANTI_ALIAS_FLAG);
            int tint = s.txBg & 0x00FFFFFF;
            overlay.setColor(tint | (Math.max(0, Math.min(255, Math.round(158.1f))) << 24));
            canvas.drawRoundRect(bg, r, r, overlay);
        }

        float sw = Math.max(2f, 2.5f * s.density);
        Paint st = new Paint(Paint.ANTI_ALIAS_FLAG);
        st.setStyle(Paint.Style.STROKE);
        st.setStrokeWidth(sw);
        st.setColor(0xFF000000 | (s.txBg & 0x00FFFFFF));
        float so = sw / 2f;
        canvas.drawRoundRect(new RectF(bg.left + so, bg.top + so, bg.right - so, bg.bottom - so), r, r, st);
    }

    // -------------------------------------------------------------------------
    // 绘制内容：自适应尺寸文字
    // -------------------------------------------------------------------------
    public static void drawContent(Canvas canvas, PocCardState s) {
        RectF rect = s.cardRect;
        float density = s.density;
        float fontScale = s.fontScale;
        float w = rect.width();
        float h = rect.height();

        Paint tp = createTextPaint(s.textColor, true, s.shadow, density);
        Paint sp = createTextPaint(s.textColor, false, s.shadow, density);
        Paint tip = createTextPaint(s.textColor, false, s.shadow, density);
        Paint st = createTextPaint(s.accentColor, true, s.shadow, density);

        String status = s.talking ? "讲话中" : "待机";

        if (s.compact) {
            float pad = 6f * density;
            float fs = Math.min(s.fontSize, h / density * 0.52f);
            if (fs < 9f) fs = 9f;

            tp.setTextSize(fs * fontScale);
            st.setTextSize(Math.max(8f, fs * 0.58f) * fontScale);
            sp.setTextSize(Math.max(8f, fs * 0.62f) * fontScale);

            float midY = rect.top + h / 2f;
            float baseline = midY - (tp.ascent() + tp.descent()) / 2f;

            float statusW = 0f;
            if (s.showTitle) {
                statusW = st.measureText(status);
                st.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(status, rect.right - pad, midY - (st.ascent() + st.descent()) / 2f, st);
            }

            float availW = w - 2f * pad - statusW - (s.showTitle ? pad : 0f);
            String txt = ellipsize(s.bigText, tp, availW);
            tp.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(txt, rect.left + pad, baseline, tp);

            float used = tp.measureText(txt);
            float remain = availW - used - pad;
            if (remain > 20f * density && s.smallText != null && !s.smallText.isEmpty()) {
                sp.setAlpha(200);
                sp.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(ellipsize(s.smallText, sp, remain), rect.left + pad + used + pad, baseline, sp);
            }
            return;
        }

        float scale = h / (94f * density);
        scale = Math.max(0.40f, Math.min(1.40f, scale));
        float pad = Math.max(5f * density, 10f * density * scale);
        float availW = w - pad * 2f;

        tip.setTextSize(13f * scale * fontScale);
        st.setTextSize(12f * scale * fontScale);
        tp.setTextSize(s.fontSize * scale * fontScale);
        sp.setTextSize(Math.max(11, s.fontSize - 5) * scale * fontScale);

        float topY = rect.top + pad;
        if (s.showTitle) {
            float baseline = topY - tip.ascent();
            String titleText = s.title;
            tip.setTextAlign(Paint.Align.LEFT);
            tip.setAlpha(210);
            float statusW = st.measureText(status);
            float titleAvail = availW - statusW - 8f * density;
            canvas.drawText(ellipsize(titleText, tip, titleAvail), rect.left + pad, baseline, tip);
            st.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(status, rect.right - pad, baseline, st);
            topY = baseline + tip.descent() + 2f * density;
        }

        float bottomY = rect.bottom - pad;
        float bigH = tp.descent() - tp.ascent();
        float smallH = sp.descent() - sp.ascent();
        float gap = 2f * density;
        float extra = bottomY - topY - (bigH + gap + smallH);
        float startY = topY + Math.max(0f, extra / 2f);

        tp.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(ellipsize(s.bigText, tp, availW), rect.left + pad, startY - tp.ascent(), tp);
        sp.setTextAlign(Paint.Align.LEFT);
        sp.setAlpha(220);
        canvas.drawText(ellipsize(s.smallText, sp, availW), rect.left + pad, startY + bigH + gap - sp.ascent(), sp);
    }

    // -------------------------------------------------------------------------
    // 工具方法
    // -------------------------------------------------------------------------

    // 超出可用宽度时截断并追加省略号。
    public static String ellipsize(String text, Paint paint, float maxWidth) {
        if (text == null) return "";
        if (maxWidth <= 0f) return "";
        if (paint.measureText(text) <= maxWidth) return text;
        String ellipsis = "\u2026";
        float ellipsisW = paint.measureText(ellipsis);
        int len = text.length();
        while (len > 0 && paint.measureText(text, 0, len) + ellipsisW > maxWidth) len--;
        return len > 0 ? text.substring(0, len) + ellipsis : ellipsis;
    }

    public static Bitmap decodeScaledBitmap(int reqW, int reqH, String path) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            if (w <= 0 || h <= 0) return null;
            int sample = 1;
            while (w / sample > reqW || h / sample > reqH) sample *= 2;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static int brightness(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        return (int) (red * 0.299 + green * 0.587 + blue * 0.114);
    }

    public static int resolveAccentColor(Context context, PocCardState s) {
        if (s.talking) return s.textColor;
        int rx = ContextCompat.getColor(context, R.color.hyt_rx);
        int idleBg = s.idleBg;
        if (s.bgMode == 2 && s.gradient != null && s.gradient.length > 0) {
            int sum = 0;
            for (int color : s.gradient) sum += brightness(color);
            int avg = sum / s.gradient.length;
            if (Math.abs(avg - brightness(rx)) >= 60) return rx;
            return s.textColor;
        }
        if (s.bgMode == 1) {
            return rx;
        }
        if (Math.abs(brightness(rx) - brightness(idleBg)) >= 60) return rx;
        return s.textColor;
    }

    public static String stripLabelPrefix(String value) {
        if (value == null) return "";
        String[] labels = {"频道:", "频道：", "组:", "组：", "频率:", "频率："};
        String trimmed = value.trim();
        for (String label : labels) {
            if (trimmed.startsWith(label)) return trimmed.substring(label.length()).trim();
        }
        return trimmed;
    }

    public static Paint createTextPaint(int color, boolean bold, boolean shadow, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setSubpixelText(true);
        if (shadow) {
            paint.setShadowLayer(2.5f * density, 0f, density, 0xB0000000);
        }
        return paint;
    }
}
