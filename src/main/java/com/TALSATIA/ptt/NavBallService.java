/*
 * Shows a draggable floating ball as a system overlay while the service runs, with a hidden panel
 * of back, home and recents buttons beside it. onStartCommand builds the overlay once: it restores
 * the ball position from PttPreferences, attaches DragTouchListener to the ball and
 * NavBarClickListener to the three buttons, and adds the view to the WindowManager. onDestroy
 * removes it again. ballX and ballY are the shared position, which updateBallPosition copies into
 * layoutParams and togglePanel pushes to the window.
 */
package com.TALSATIA.ptt;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.ptt.NavBarClickListener;
import app.ui.DragTouchListener;

/**
 * 虚拟导航球：悬浮小球，点按展开返回 / 主页 / 最近任务面板，可拖动。
 *
 * <p>位置持久化于 PttPreferences（键 nav_ball_x / nav_ball_y），默认靠近屏幕右侧中部。</p>
 */
public class NavBallService extends Service {

    public WindowManager windowManager;
    /** The whole overlay (view_nav_ball's nav_root): the ball plus its panel. */
    public View navBallView;
    public View navPanel;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Overlay window coordinates in pixels, seeded from nav_ball_x and nav_ball_y and written into
     * layoutParams only by updateBallPosition.
     */
    public int ballX, ballY;
    public boolean panelOpen = false;
    /** Set once a touch has moved past the drag slop; DragTouchListener resets it per gesture. */
    public boolean dragging = false;
    /** Raw screen position where the current touch started. */
    public float dragStartX, dragStartY;
    /** Ball position when the current touch started. */
    public int dragOffsetX, dragOffsetY;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because of this null check, repeated start commands reuse the existing overlay instead
        // of adding a second view.
        if (navBallView == null) {
            // Without overlay permission on Android M and later, the service stops itself, and
            // START_NOT_STICKY keeps the system from restarting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                AppUtils.logWarn("NavBallService", "未授予悬浮窗权限，导航球不显示");
                stopSelf();
                return START_NOT_STICKY;
            }
            try {
                int sw = getResources().getDisplayMetrics().widthPixels;
                int sh = getResources().getDisplayMetrics().heightPixels;
                // The default x sets the ball's left edge one ball width in from the right. For
                // example, at 1080 px wide and density 3, x = 1080 - 144 = 936.
                ballX = PttPreferences.getInt(this, "nav_ball_x", sw - getBallSizePx());
                ballY = PttPreferences.getInt(this, "nav_ball_y", sh / 2);

                navBallView = LayoutInflater.from(this).inflate(R.layout.view_nav_ball, null);
                navPanel = navBallView.findViewById(R.id.nav_panel);
                // The panel starts hidden, to match panelOpen being false.
                navPanel.setVisibility(View.GONE);
                navBallView.findViewById(R.id.nav_ball).setOnTouchListener(new DragTouchListener(this, 0));
                navBallView.findViewById(R.id.nav_back).setOnClickListener(
                        new NavBarClickListener(this, AccessibilityService.GLOBAL_ACTION_BACK, "返回", 2));
                navBallView.findViewById(R.id.nav_home).setOnClickListener(
                        new NavBarClickListener(this, AccessibilityService.GLOBAL_ACTION_HOME, "主页", 2));
                navBallView.findViewById(R.id.nav_recents).setOnClickListener(
                        new NavBarClickListener(this, AccessibilityService.GLOBAL_ACTION_RECENTS, "最近任务", 2));

                // layoutParams must be assigned before updateBallPosition, which does nothing
                // while it is null.
                layoutParams = VirtualPttService.overlayParams();
                updateBallPosition();
                windowManager.addView(navBallView, layoutParams);
            } catch (Throwable t) {
                // Any failure while inflating or adding the overlay is logged, and the service
                // still returns START_STICKY.
                AppUtils.logError("NavBallService", "添加导航球失败", t);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        if (navBallView != null && windowManager != null) {
            // Errors from removeView are ignored, and the reference is cleared either way.
            try { windowManager.removeView(navBallView); } catch (Throwable ignored) {}
            navBallView = null;
        }
        super.onDestroy();
    }

    public final int getBallSizePx() {
        // 48 dp converted to pixels using the display density.
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** Copies the ball position into the window; the caller applies it with updateViewLayout. */
    public final void updateBallPosition() {
        if (layoutParams == null) return;
        layoutParams.x = ballX;
        layoutParams.y = ballY;
    }

    /** Shows or hides the back / home / recents panel beside the ball. */
    public final void togglePanel() {
        panelOpen = !panelOpen;
        if (navPanel != null) navPanel.setVisibility(panelOpen ? View.VISIBLE : View.GONE);
        updateBallPosition();
        if (navBallView != null && layoutParams != null) {
            // updateBallPosition only writes the params, so updateViewLayout is what applies them
            // to the overlay already on screen.
            windowManager.updateViewLayout(navBallView, layoutParams);
        }
    }
}
