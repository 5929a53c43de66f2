package app.speech;

/**
 * Process-wide speech player singleton, made on demand by AppRuntime.getOverlayCallbacks.
 */
public final class SpeechPlayer {
    public SpeechPlayer(int kind) {
    }
}
