/*
 * Logs incoming key events on screen and runs a timed session that collects key-down timestamps,
 * alongside the stored debounce value from PttPreferences. dispatchKeyEvent sees every key before
 * the views do. Back leaves the screen, and Enter and D-pad centre go on to normal dispatch. Every
 * other key is routed by detectState: waiting (1), collecting timestamps (2), or otherwise free
 * logging. Delayed work runs through the main-thread handler, whose queued tasks are cleared in
 * onDestroy.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DebounceCalibrationTask;
import app.ui.KeyDetectClickListener;
import app.ui.KeyDetectCountdown;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 按键捕获与检测校准页。
 */
public class KeyDetectActivity extends AppCompatActivity {

    public TextView eventsView;
    public TextView eventCountView;
    public TextView debounceResultView;
    public TextView detectStatusView;
    public TextView autoDetectButton;
    public ScrollView eventsScroll;

    /**
     * Display lines, newest first; free logging caps the list at 50, while collection mode does
     * not trim it.
     */
    public final ArrayList eventLines = new ArrayList();
    public int eventCount = 0;
    /**
     * System.currentTimeMillis values of each key down seen while detectState is 2; its size also
     * numbers the collected lines.
     */
    public final ArrayList eventTimestamps = new ArrayList();
    public int detectState = 0; // 0=空闲, 1=等待按键, 2=采集中
    /**
     * Seconds left in the pre-collection countdown; startAutoDetect sets it to 4 and
     * updateCountdownText shows it.
     */
    public int countdownSeconds = 0;

    /**
     * Bound to the main looper, so every task posted here runs on the UI thread and may touch the
     * views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    public final DebounceCalibrationTask resetRunnable = new DebounceCalibrationTask(this, 0);
    /**
     * When true, the next free-logged key clears the list and restarts numbering at 1 before it is
     * logged.
     */
    public boolean resetPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_detect);

        eventsView = findViewById(R.id.tv_events);
        eventCountView = findViewById(R.id.tv_event_count);
        debounceResultView = findViewById(R.id.tv_debounce_result);
        detectStatusView = findViewById(R.id.tv_detect_status);
        autoDetectButton = findViewById(R.id.btn_auto_detect);
        eventsScroll = findViewById(R.id.scroll_events);

        // 返回按钮
        android.widget.TextView backDetectButton = findViewById(R.id.btn_back_detect);
        if (backDetectButton != null) {
            backDetectButton.setOnClickListener(new KeyDetectClickListener(this, 0));
        }

        if (autoDetectButton != null) {
            autoDetectButton.setOnClickListener(new KeyDetectClickListener(this, 1));
        }

        // 恢复默认值
        android.widget.TextView restoreButton = findViewById(R.id.btn_restore_default);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(new KeyDetectClickListener(this, 2));
        }

        updateDebounceText();

        // 初始化
        eventLines.clear();
        eventCount = 0;
        resetPending = false;
        detectState = 0;
        eventTimestamps.clear();
        eventsView.setText("");
        eventCountView.setText("0");
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        int scanCode = event.getScanCode();
        int deviceId = event.getDeviceId();

        // Back is consumed on both down and up, and only the up finishes, so one press closes the
        // screen once after clearing the detection state.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_UP) {
                resetDetect();
                finish();
            }
            return true;
        }

        // 确认键放行，交给系统处理
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Confirm keys are neither logged nor counted, so they still reach focused buttons
            // whatever detectState is.
            return super.dispatchKeyEvent(event);
        }

        // 等待按键：按下后开始采集
        if (detectState == 1) {
            // Only a key down moves from waiting to collecting; the timeout task is removed first
            // so it cannot fire after collection has begun.
            if (action == KeyEvent.ACTION_DOWN) {
                handler.removeCallbacks(detectTimeoutRunnable);
                startAutoDetect();
            }
            return true;
        }

        // 采集中：记录按键按下时间戳
        if (detectState == 2) {
            // Ups are ignored here; each down adds one timestamp and one line numbered by the
            // timestamp count, e.g. the third press is logged as #3.
            if (action == KeyEvent.ACTION_DOWN) {
                eventTimestamps.add(System.currentTimeMillis());
                String ts = timeFormat.format(new Date());
                String keyName = KeyEvent.keyCodeToString(keyCode);
                // The prefix KEYCODE_ is 8 characters, so substring(8) turns KEYCODE_A into A.
                if (keyName.startsWith("KEYCODE_"))
                    keyName = keyName.substring(8);
                eventLines.add(0, "#" + eventTimestamps.size() + "  [" + ts + "]  keyCode=" + keyCode
                        + " (" + keyName + ")  scanCode=" + scanCode + "  deviceId=" + deviceId
                        + "  DOWN");
                eventCount = eventTimestamps.size();
                refreshEventsView();
            }
            return true;
        }

        // 其他按键：记录事件并重置刷新延时
        if (resetPending) {
            resetPending = false;
            eventLines.clear();
            eventCount = 0;
        }

        handler.removeCallbacks(resetRunnable);
        // Every logged key cancels resetRunnable and schedules it again 2000 ms later.
        handler.postDelayed(resetRunnable, 2000);

        // In free logging eventCount counts every event (downs, ups and repeats alike), so one tap
        // normally adds two lines.
        eventCount++;
        String ts = timeFormat.format(new Date());
        String currentActionName = "MULTIPLE";
        // Actions other than DOWN (0) and UP (1) are labelled MULTIPLE.
        if (action == KeyEvent.ACTION_DOWN) {
            currentActionName = "DOWN";
        } else if (action == KeyEvent.ACTION_UP) {
            currentActionName = "UP";
        }
        String keyName = KeyEvent.keyCodeToString(keyCode);
        if (keyName.startsWith("KEYCODE_"))
            keyName = keyName.substring(8);

        eventLines.add(0, "#" + eventCount + "  [" + ts + "]  keyCode=" + keyCode + " (" + keyName + ")"
                + "  scanCode=" + scanCode + "  deviceId=" + deviceId + "  action=" + action
                + " (" + currentActionName + ")"
                + (event.getRepeatCount() > 0 ? "  repeat=" + event.getRepeatCount() : ""));

        // New lines go in at index 0, so removing the last element drops the oldest; the 51st line
        // makes the size 51 and one removal brings it back to 50.
        if (eventLines.size() > 50) {
            eventLines.remove(eventLines.size() - 1);
        }
        refreshEventsView();
        return true;
    }

    /**
     * Returns to idle: stops the timeout and countdown tasks, restores the button label, hides the
     * status line, empties the log and rereads the debounce value, which may have changed.
     */
    public final void resetDetect() {
        handler.removeCallbacks(detectTimeoutRunnable);
        handler.removeCallbacks(countdownRunnable);
        detectState = 0;
        autoDetectButton.setText("⚡ 开始检测");
        detectStatusView.setVisibility(android.view.View.GONE);
        eventLines.clear();
        eventCount = 0;
        eventsView.setText("");
        eventCountView.setText("0");
        updateDebounceText();
    }

    /**
     * Goes straight to collecting with a fresh log and shows the 4-second countdown at once. It
     * starts the countdown task now and schedules another task 4000 ms later, the same length as
     * the countdown.
     */
    public final void startAutoDetect() {
        detectState = 2; // 采集中
        countdownSeconds = 4;
        eventTimestamps.clear();
        eventLines.clear();
        eventCount = 0;
        updateCountdownText();
        handler.post(countdownRunnable);
        handler.postDelayed(new DebounceCalibrationTask(this, 2), 4000);
    }

    public final KeyDetectCountdown detectTimeoutRunnable = new KeyDetectCountdown(this, 0);

    public final KeyDetectCountdown countdownRunnable = new KeyDetectCountdown(this, 1);

    public final void updateCountdownText() {
        detectStatusView.setText("请准备..." + countdownSeconds + "秒后开始检测");
        detectStatusView.setTextColor(getColor(R.color.primary));
    }

    public final void updateDebounceText() {
        int ms = PttPreferences.getReuseDebounceMs(this);
        debounceResultView.setText("当前: " + ms + "ms");
    }

    /**
     * Rebuilds the whole text from eventLines on every call, with trim dropping the trailing
     * newline; the scroll task is queued on the scroll view, so it runs after this update returns.
     */
    public final void refreshEventsView() {
        eventCountView.setText(String.valueOf(eventCount));
        StringBuilder sb = new StringBuilder();
        for (Object line : eventLines) {
            sb.append(line).append("\n");
        }
        eventsView.setText(sb.toString().trim());
        eventsScroll.post(new DebounceCalibrationTask(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes every task still queued on this handler, including the delayed ones from
        // startAutoDetect and dispatchKeyEvent, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
