package app.net;

/** Outcome of a failed request: a readable message. */
public final class NetResponse {
    public final String message;

    public NetResponse(String message) {
        this.message = message;
    }
}
