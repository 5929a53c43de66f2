/*
 * KeyDetectActivity's debounce detection uses this task for three UI steps. Mode 0 raises
 * resetPending and mode 1 scrolls the event list to the top. Any other mode ends detection, turns
 * the collected event timestamps into an average gap, and stores a debounce derived from it.
 */
package app.ui;

import android.widget.Toast;

import com.TALSATIA.ptt.KeyDetectActivity;
import com.TALSATIA.ptt.PttPreferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 防抖校准：分析采集到的事件，计算平均间隔
 */
public final class DebounceCalibrationTask implements Runnable {
    public final int mode;
    public final KeyDetectActivity activity;

    public DebounceCalibrationTask(KeyDetectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.resetPending = true;
                break;

            case 1:
                activity.eventsScroll.scrollTo(0, 0);
                break;
            default:
                // 分析结束：计算平均间隔 → 自动设置防抖
                activity.detectState = 0;
                activity.autoDetectButton.setText("⚡ 重新检测");

                ArrayList<Long> ts = activity.eventTimestamps;
                // Fewer than two events give no gap, so the task returns early and leaves the
                // stored debounce unchanged.
                if (ts.size() < 2) {
                    activity.detectStatusView.setText("⚠️ 采集数据不足，请拨动旋钮至少2次");
                    activity.detectStatusView.setTextColor(0xFFFF5722);
                    return;
                }

                int avgInterval = -1;
                if (ts.size() >= 2) {
                    // A sorted copy is used so that out-of-order timestamps still yield positive
                    // gaps, while the activity's own list keeps its order.
                    ArrayList<Long> sorted = new ArrayList<Long>(ts);
                    Collections.sort(sorted);

                    ArrayList<Integer> intervals = new ArrayList<Integer>();
                    for (int i = 1; i < sorted.size(); i++) {
                        int gap = (int) (sorted.get(i) - sorted.get(i - 1));
                        // Zero gaps from duplicate timestamps are dropped. If every gap is
                        // dropped, avgInterval stays -1 and the failure message below is shown.
                        if (gap > 0) intervals.add(gap);
                    }
                    if (!intervals.isEmpty()) {
                        int sum = 0;
                        for (int v : intervals) sum += v;
                        avgInterval = sum / intervals.size();

                        // 防抖 = 平均间隔 × 0.8，最低50ms，最高500ms
                        int debounce = avgInterval;
                        // Example: timestamps 1000, 1300 and 1650 give gaps 300 and 350, an
                        // average of 325, and 325 × 0.8 = 260, which is inside the 50–500 clamp. A
                        // 40 ms average gives 32, which is raised to 50.
                        debounce = (int)(debounce * 0.8f);
                        if (debounce < 50) debounce = 50;
                        if (debounce > 500) debounce = 500;
                        PttPreferences.setReuseDebounceMs(activity, debounce);
                    }
                }

                if (avgInterval > 0) {
                    // The value shown is read back from preferences rather than reused from the
                    // local variable.
                    int debounce = PttPreferences.getReuseDebounceMs(activity);
                    activity.detectStatusView.setText("✅ 完成！平均间隔 " + avgInterval + "ms → 防抖 " + debounce + "ms");
                    activity.detectStatusView.setTextColor(0xFF4CAF50);
                    Toast.makeText(activity, "防抖时间已更新: " + debounce + "ms", Toast.LENGTH_SHORT).show();
                    activity.updateDebounceText();
                } else {
                    activity.detectStatusView.setText("⚠️ 无法计算有效间隔");
                    activity.detectStatusView.setTextColor(0xFFFF5722);
                }
        }
    }
}
