/*
 * Handles the TTS settings page buttons by type. Types 0 and 1 close the page, type 2 plays a test
 * phrase in the chosen language, and the rest save the language and stop the engine so the next
 * request rebuilds it.
 */
package app.ptt;

import android.view.View;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytTtsSettingsActivity;

/**
 * TTS 设置点击：0、1 返回 / 2 测试播报 / 3 选中汉 / 其他选中英。
 */
public final class TtsSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final HytTtsSettingsActivity activity;

    public TtsSettingsClickListener(HytTtsSettingsActivity activity, int type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            activity.finish();
        } else if (type == 1) {
            activity.finish();
        } else if (type == 2) {
            AppRuntime.speakWithLanguage(activity,
                    "语音播报测试，当前语言为汉语", "voice announcement test, current language is English");
        } else if (type == 3) {
            PttPreferences.setTtsLanguage(activity, "zh");
            // Stopping the engine after the preference changes means the next speakWithLanguage
            // call creates one for the new language.
            AppRuntime.stopTts();
            // Only the Chinese choice checks for the iFlytek engine and prompts to install it.
            if (!AppRuntime.isIflytekTtsAvailable(activity)) {
                activity.promptTtsEngineInstall();
            }
            activity.refreshLanguageOptions();
        } else {
            PttPreferences.setTtsLanguage(activity, "en");
            AppRuntime.stopTts();
            activity.refreshLanguageOptions();
        }
    }
}
