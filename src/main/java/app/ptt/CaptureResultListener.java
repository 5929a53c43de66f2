package app.ptt;

/** Told when a silent photo fails; the text says where. */
public interface CaptureResultListener {
    void onFailure(String message);
}
