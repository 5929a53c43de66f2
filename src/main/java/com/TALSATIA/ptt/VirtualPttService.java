/*
 * Shows a translucent round "PTT" button as a floating overlay window for as long as the service
 * runs. setEnabled starts or stops the service. onStartCommand checks the overlay permission,
 * reads the saved position, builds the view with createButtonView and getBackgroundColor, and adds
 * it using overlayParams; onDestroy removes it. overlayView doubles as the "already shown" flag,
 * so repeated starts add at most one button.
 */
package com.TALSATIA.ptt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.AppUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.ui.DragTouchListener;

/**
 * 虚拟 PTT 悬浮按钮服务：在屏幕上常驻展示一颗半透明圆形按钮。
 *
 * <p>位置持久化于 PttPreferences（键 vptt_x / vptt_y），默认靠近屏幕右下角。</p>
 */
public class VirtualPttService extends Service {

    /**
     * Set in onCreate. overlayView is non-null only while a button has been added; it is reset to
     * null after a failed add and in onDestroy.
     */
    public WindowManager windowManager;
    public TextView overlayView;
    public WindowManager.LayoutParams layoutParams;

    public boolean pressed = false;
    public boolean dragging = false;
    public float touchStartX, touchStartY;
    public int posX, posY;
    /** 拖动开始时悬浮窗的位置 */
    public int offsetX, offsetY;

    /**
     * 启动 / 停止悬浮按钮服务。
     */
    public static void setEnabled(Context context, boolean enabled) {
        // Any Throwable from startService or stopService is swallowed, so callers never see an
        // exception.
        Intent intent = new Intent(context, VirtualPttService.class);
        try {
            if (enabled) {
                context.startService(intent);
            } else {
                context.stopService(intent);
            }
        } catch (Throwable t) {
            // 启动 / 停止失败时忽略
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY：被系统回收后自动重建
        if (overlayView == null) {
            // Before Android 6.0 the overlay permission is granted at install, so the check is
            // skipped. Without the permission the service stops itself and returns
            // START_NOT_STICKY, so the system does not recreate it.
            boolean ok = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || Settings.canDrawOverlays(this);
            if (!ok) {
                AppUtils.logWarn("VirtualPttService", "未授予悬浮窗权限，虚拟 PTT 不显示");
                stopSelf();
                return START_NOT_STICKY;
            }
            try {
                // 计算初始位置：屏幕（物理像素）右下角
                int size = (int) (80 * getResources().getDisplayMetrics().density);
                int sw = getResources().getDisplayMetrics().widthPixels;
                int sh = getResources().getDisplayMetrics().heightPixels;
                // The defaults use the pixel size plus fixed, unscaled margins. For example,
                // density 2.0 gives size 160, and on a 1080x1920 screen x = 1080-160-24 = 896 and
                // y = 1920-160-140 = 1620.
                posX = PttPreferences.getInt(this, "vptt_x", sw - size - 24);
                posY = PttPreferences.getInt(this, "vptt_y", sh - size - 140);

                overlayView = createButtonView(size);
                layoutParams = overlayParams();
                layoutParams.x = posX;
                layoutParams.y = posY;
                windowManager.addView(overlayView, layoutParams);
                if (overlayView != null) {
                    overlayView.setOnTouchListener(new DragTouchListener(this, 1));
                }
            } catch (Throwable t) {
                AppUtils.logError("VirtualPttService", "添加虚拟 PTT 失败", t);
                // Cleared so a later start tries to add the button again.
                overlayView = null;
            }
        }
        return START_STICKY;
    }

    /** Window parameters of a floating overlay (this button, and NavBallService's ball). */
    public static WindowManager.LayoutParams overlayParams() {
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0 on, and TYPE_PHONE serves older
        // versions. FLAG_NOT_FOCUSABLE leaves key input with the window underneath, WRAP_CONTENT
        // sizes the window to the view, and TRANSLUCENT allows the semi-transparent background.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // TOP|START makes x and y offsets from the top-left corner, matching the saved
        // vptt_x/vptt_y (and nav_ball_x/nav_ball_y) values.
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        // Failures from removeView are ignored, so super.onDestroy still runs.
        if (overlayView != null && windowManager != null) {
            try { windowManager.removeView(overlayView); } catch (Throwable ignored) {}
            overlayView = null;
        }
        super.onDestroy();
    }

    // ============================================================
    // 视图构造
    // ============================================================

    public final TextView createButtonView(int size) {
        // The size argument only sets the padding, a quarter of it on each side (160 becomes 40
        // px). The final button size follows from that padding and the 20sp text.
        TextView btn = new TextView(this);
        int padding = (int) (size * 0.25f);
        btn.setPadding(padding, padding, padding, padding);
        btn.setText("PTT");
        btn.setTextColor(0xFFFFFFFF);
        btn.setTextSize(20f);
        btn.setGravity(Gravity.CENTER);
        btn.setAllCaps(true);

        int bgColor = getBackgroundColor();
        android.graphics.drawable.GradientDrawable bg =
                new android.graphics.drawable.GradientDrawable();
        bg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        bg.setColor(bgColor);
        bg.setStroke(4, android.graphics.Color.parseColor("#80FFFFFF"));
        btn.setBackground(bg);
        return btn;
    }

    public final int getBackgroundColor() {
        // Keeps the RGB of the idle card colour and forces its alpha byte to 0xB0, so 0xFF1E88E5
        // becomes 0xB01E88E5. Opaque white is replaced by a fixed colour instead.
        int color = PttPreferences.getPocCardIdleBg(this);
        if (color == 0xFFFFFFFF) {
            return android.graphics.Color.parseColor("#B0303020");
        }
        return (color & 0x00FFFFFF) | 0xB0000000;
    }

    /**
     * Applies baseColor unchanged, without the alpha step of getBackgroundColor. It does nothing
     * when no button is shown or the background is not a GradientDrawable.
     */
    public final void setBackgroundColor(int baseColor) {
        if (overlayView == null || !(overlayView.getBackground() instanceof
                android.graphics.drawable.GradientDrawable)) return;
        ((android.graphics.drawable.GradientDrawable) overlayView.getBackground()).setColor(baseColor);
    }
}
