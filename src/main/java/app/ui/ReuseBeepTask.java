/*
 * Runs one of three key-reuse chores chosen by mode. Mode 0 does nothing. Mode 1 handles the reuse
 * timeout by switching ShortcutActions back to reuse mode 0 and announcing it. Any other value
 * plays a two-tone beep.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.support.v4.app.AppUtils;

import com.TALSATIA.ptt.PttPreferences;

public final class ReuseBeepTask implements Runnable {
    public final int mode;

    public ReuseBeepTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // 此模式不做任何事
                break;
            case 1: {
                // 按键复用超时：切回模式 0（音量+/-）并广播通知
                Context appContext = ShortcutActions.appContext;
                // Nothing happens without an app context or when the reuse mode is already 0, so a
                // late timeout after a switch back to 0 has no effect.
                if (appContext != null && ShortcutActions.getReuseMode(appContext) != 0) {
                    ShortcutActions.setReuseMode(ShortcutActions.appContext, 0);
                    ShortcutActions.showToast(ShortcutActions.appContext,
                            "\u2328\ufe0f 按键复用超时，自动切换为\ud83d\udd0a 音量+/-");
                    if (PttPreferences.isReuseTimerBeepEnabled(ShortcutActions.appContext)) {
                        // The beep sleeps between tones, so it runs on its own thread instead of
                        // blocking the caller.
                        new Thread(new ReuseBeepTask(2)).start();
                    }
                    Intent intent = new Intent("com.TALSATIA.ptt.action.REUSE_MODE_CHANGED");
                    intent.putExtra("mode", 0);
                    intent.putExtra("modeName", ShortcutActions.modeLabels[0]);
                    // The broadcast carries mode 0, its label from modeLabels, and auto set to
                    // true to mark a timeout-driven change.
                    intent.putExtra("auto", true);
                    ShortcutActions.appContext.sendBroadcast(intent);
                }
                break;
            }
            default:
                // 播放两声提示音
                try {
                    ToneGenerator generator = new ToneGenerator(5, 80);
                    generator.startTone(1, 150);
                    // A 200 ms wait after a 150 ms tone leaves a 50 ms gap before the second tone.
                    Thread.sleep(200L);
                    generator.startTone(3, 150);
                    Thread.sleep(100L);
                    generator.release();
                } catch (Exception e) {
                    AppUtils.logError("PttShortcut", "播放提示音失败: " + e.getMessage());
                }
        }
    }
}
