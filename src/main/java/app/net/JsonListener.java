package app.net;

/** Receives the parsed JSON reply of a request. */
public interface JsonListener {
    void onJson(Object json);
}
