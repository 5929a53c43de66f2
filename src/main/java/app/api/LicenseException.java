/*
 * Checked exception that carries only a message; ApiClient.post throws it for HTTP failures and
 * for a nonzero server code.
 */
package app.api;

/** 许可令牌校验失败（格式、签名、过期、签发方、包名或设备绑定不符），或授权服务端拒绝请求。 */
public final class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
