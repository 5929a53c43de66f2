/*
 * Moves a floating overlay by touch and tells drags from taps, for one of two services chosen by
 * mode: 0 handles the navigation ball and any other value the virtual PTT button. On DOWN each
 * gesture records the raw start point and the overlay's position. It becomes a drag once MOVE
 * travels past a threshold, and from then on the new position is clamped to the screen and pushed
 * to the window manager. On UP a drag saves the position to preferences. The listener keeps no
 * state of its own: all gesture state lives in fields of the target service.
 */
package app.ui;

import android.app.Service;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.TALSATIA.ptt.NavBallService;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.VirtualPttService;

public final class DragTouchListener implements View.OnTouchListener {
    /**
     * Selects the branch in onTouch; the target must be a NavBallService when this is 0 and a
     * VirtualPttService otherwise, or the cast throws ClassCastException.
     */
    public final int mode;
    public final Service target;

    public DragTouchListener(Service target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.mode) {
            case 0: {
                NavBallService ball = (NavBallService) target;

                // Only DOWN, UP and MOVE are handled; everything else is not consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Raw coordinates are screen-based, so deltas stay correct while the
                        // overlay itself moves under the finger.
                        ball.dragStartX = event.getRawX();
                        ball.dragStartY = event.getRawY();
                        ball.dragOffsetX = ball.ballX;
                        ball.dragOffsetY = ball.ballY;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A gesture that never passed the move threshold counts as a tap and
                        // toggles the panel; a drag instead saves the final position under the
                        // nav_ball keys.
                        if (!ball.dragging) {
                            ball.togglePanel();
                        } else {
                            PttPreferences.setInt(ball, "nav_ball_x", ball.ballX);
                            PttPreferences.setInt(ball, "nav_ball_y", ball.ballY);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float dx = event.getRawX() - ball.dragStartX;
                        float dy = event.getRawY() - ball.dragStartY;
                        // 8 pixels of travel on either axis turn the gesture into a drag, and
                        // smaller jitter stays a tap. Once dragging starts, an open panel is
                        // hidden and the ball's layout is refreshed before the ball follows the
                        // finger.
                        if (!ball.dragging && (Math.abs(dx) > 8.0F || Math.abs(dy) > 8.0F)) {
                            ball.dragging = true;
                            if (ball.panelOpen) {
                                ball.panelOpen = false;
                                ball.navPanel.setVisibility(View.GONE);
                                ball.updateBallPosition();
                                if (ball.navBallView != null && ball.layoutParams != null) {
                                    ball.windowManager.updateViewLayout(ball.navBallView, ball.layoutParams);
                                }
                            }
                        }

                       if (ball.dragging) {
    // The new position is the start offset plus the finger delta, clamped to the range from 0 to
    // the screen size minus the ball size. Example: width 1080, ball 120, offset 900, dx 100 gives
    // min(1000, 960) = 960.
    ball.ballX = Math.max(0, Math.min((int) (ball.dragOffsetX + dx), 
            ball.getResources().getDisplayMetrics().widthPixels - ball.getBallSizePx()));
    ball.ballY = Math.max(0, Math.min((int) (ball.dragOffsetY + dy), 
            ball.getResources().getDisplayMetrics().heightPixels - ball.getBallSizePx()));
    ball.updateBallPosition();
    ball.windowManager.updateViewLayout(ball.navBallView, ball.layoutParams);
}

                        return true;
                    }
                    default:
                        return false;
                }
                // Reached only after DOWN and UP (MOVE returns earlier), so dragging is reset
                // at the start and end of each gesture.
                ball.dragging = false;
                return true;
            }
            default: {
                VirtualPttService ptt = (VirtualPttService) target;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Pressing starts transmitting at once: pressed is set, the background is
                        // tinted and onVirtualPtt is called with true, all before any movement is
                        // known.
                        ptt.touchStartX = event.getRawX();
                        ptt.touchStartY = event.getRawY();
                        ptt.offsetX = ptt.posX;
                        ptt.offsetY = ptt.posY;
                        ptt.dragging = false;
                        ptt.pressed = true;
                        int pttColor = PttPreferences.getPocCardTxBg(ptt);
                        // -1 selects the fixed default color; any other value keeps its RGB and
                        // forces the alpha to 0xCC, so 0xFF1E88E5 becomes 0xCC1E88E5.
                        int bgColor = pttColor == -1 ? Color.parseColor("#CCD02020") : (pttColor & 16777215) | 0xcc000000;
                        ptt.setBackgroundColor(bgColor);
                        android.support.v4.app.AppUtils.onVirtualPtt(ptt, true);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A drag only saves the position, because the false call was already made
                        // when the drag began. A plain press ends here by calling onVirtualPtt
                        // with false.
                        if (ptt.dragging) {
                            PttPreferences.setInt(ptt, "vptt_x", ptt.posX);
                            PttPreferences.setInt(ptt, "vptt_y", ptt.posY);
                        } else if (ptt.pressed) {
                            ptt.setBackgroundColor(ptt.getBackgroundColor());
                            android.support.v4.app.AppUtils.onVirtualPtt(ptt, false);
                        }

                        ptt.dragging = false;
                        ptt.pressed = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float dx = event.getRawX() - ptt.touchStartX;
                        float dy = event.getRawY() - ptt.touchStartY;
                        // The button needs 12 pixels of travel, more than the ball's 8, before a
                        // press becomes a drag. Crossing it clears pressed and calls onVirtualPtt
                        // with false, so UP will not make that call again.
                        if (!ptt.dragging && (Math.abs(dx) > 12.0F || Math.abs(dy) > 12.0F)) {
                            ptt.dragging = true;
                            ptt.pressed = false;
                            ptt.setBackgroundColor(ptt.getBackgroundColor());
                            android.support.v4.app.AppUtils.onVirtualPtt(ptt, false);
                        }

                        if (ptt.dragging) {
    int screenW = ptt.getResources().getDisplayMetrics().widthPixels;
    int screenH = ptt.getResources().getDisplayMetrics().heightPixels;
    // The button size is 80 dp converted to pixels; density 2.0 gives 160, so on a 1080-wide
    // screen posX stays within 0..920.
    int btnSize = (int) (80 * ptt.getResources().getDisplayMetrics().density);
    
    ptt.posX = Math.max(0, Math.min((int) (ptt.offsetX + dx), screenW - btnSize));
    ptt.posY = Math.max(0, Math.min((int) (ptt.offsetY + dy), screenH - btnSize));
    
    ptt.layoutParams.x = ptt.posX;
    ptt.layoutParams.y = ptt.posY;
    ptt.windowManager.updateViewLayout(ptt.overlayView, ptt.layoutParams);
}

                        break;
                    }
                    // CANCEL releases the press without saving the position.
                    case MotionEvent.ACTION_CANCEL: {
                        if (ptt.pressed) {
                            ptt.setBackgroundColor(ptt.getBackgroundColor());
                            android.support.v4.app.AppUtils.onVirtualPtt(ptt, false);
                        }

                        ptt.pressed = false;
                        ptt.dragging = false;
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        }
    }
}
