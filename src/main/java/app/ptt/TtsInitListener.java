/*
 * Finishes the engine setup that speakWithLanguage starts. On success it tries the primary locale
 * and then the other one, sets ttsReady from the result, and plays any pending text once.
 */
package app.ptt;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final String language;

    public TtsInitListener(String language) {
        this.language = language;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // "en" picks US English first and falls back to Simplified Chinese; every other value
            // reverses that order.
            Locale primary = "en".equals(language) ? Locale.US : Locale.SIMPLIFIED_CHINESE;
            Locale fallback = "en".equals(language) ? Locale.SIMPLIFIED_CHINESE : Locale.US;
            int langResult = AppRuntime.tts.setLanguage(primary);
            // LANG_MISSING_DATA/LANG_NOT_SUPPORTED = 不可用；other = 已设置成功
            AppRuntime.ttsReady = (langResult != TextToSpeech.LANG_MISSING_DATA)
                    && (langResult != TextToSpeech.LANG_NOT_SUPPORTED);
            // 首选语言不可用时自动回退
            if (!AppRuntime.ttsReady) {
                langResult = AppRuntime.tts.setLanguage(fallback);
                AppRuntime.ttsReady = (langResult != TextToSpeech.LANG_MISSING_DATA)
                        && (langResult != TextToSpeech.LANG_NOT_SUPPORTED);
            }
            if (AppRuntime.ttsReady && AppRuntime.pendingSpeech != null) {
                AppRuntime.speak(AppRuntime.pendingSpeech);
                // Cleared after speaking, so the queued text is played only once.
                AppRuntime.pendingSpeech = null;
            }
        } else {
            Log.w("HytTts", "TTS init failed status=" + status);
            // On failure, pendingSpeech is left in place and nothing is spoken.
            AppRuntime.ttsReady = false;
        }
    }
}
