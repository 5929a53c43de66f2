package app.net;

/** Receives a failed request: no connection, a non-200 status or an unreadable reply. */
public interface ResponseListener {
    void onResult(NetResponse response);
}
