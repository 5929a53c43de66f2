package app.speech;

/**
 * Process-wide speech player singleton, made on demand by AppRuntime.getSpeechPlayer.
 */
public final class SpeechPlayer {
    public SpeechPlayer(int kind) {
    }
}
