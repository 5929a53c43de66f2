package app.net;

/** Outcome of a failed request: the HTTP status (-1 when none arrived) and a readable message. */
public final class NetResponse {
    public final int code;
    public final String message;

    public NetResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
