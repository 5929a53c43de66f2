/*
 * Sends licence-server requests as JSON POSTs over one OkHttp client with 15-second connect and
 * read timeouts. register and poll each build a body with the package name and device fields, add
 * a "client" object from buildClientInfo and attachClientInfo, then pass it to post. post resolves
 * the base URL from preferences on every call and unwraps the reply. post reads its Context from
 * LicenseManager.instance, so that instance must exist before any request is sent.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 授权服务端接口。每个接口返回应答的根 JSON（调用方取其中的 "data"）；
 * HTTP 失败或应答 code≠0 时抛出 LicenseException，从不返回 null。
 * 服务端地址取设置项 "license_server_url"，默认 {@link #DEFAULT_BASE_URL}。
 */
public final class ApiClient {
    public static final String DEFAULT_BASE_URL = "https://license.example";
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static String baseUrl(Context context) {
        String url = context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE)
                .getString("license_server_url", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public JSONObject post(String path, JSONObject json) throws Exception {
        Request request = new Request.Builder()
                .url(baseUrl(LicenseManager.instance.context) + path)
                .post(RequestBody.create(json.toString(), JSON))
                .build();
        try (Response resp = http.newCall(request).execute()) {
            ResponseBody body = resp.body();
            // The body is read inside the try-with-resources block, because closing the Response
            // releases the connection and the body stream with it.
            String text = body != null ? body.string() : "";
            if (!resp.isSuccessful()) {
                // Any non-2xx status throws with only the status code; the body text read above is
                // discarded.
                throw new LicenseException("HTTP " + resp.code());
            }
            // Non-JSON text, including "" from a missing body, makes the JSONObject constructor
            // throw JSONException, which propagates as a plain Exception rather than a
            // LicenseException.
            JSONObject root = new JSONObject(text);
            // A reply without a "code" field defaults to -1, so it counts as a failure; the
            // message falls back to "server error" when "msg" is absent.
            if (root.optInt("code", -1) != 0) {
                throw new LicenseException(root.optString("msg", "server error"));
            }
            return root;
        }
    }

    /** 首次注册：上报密钥 id、公钥与设备信息，应答 data 里带 device_id 与 binding_code。 */
    public JSONObject register(Context context, String keyId, String pubKeyB64, JSONObject deviceInfo) throws Exception {
        JSONObject body = new JSONObject();
        body.put("pkg", context.getPackageName());
        body.put("key_id", keyId);
        body.put("pub_key", pubKeyB64);
        body.put("device_info", deviceInfo);
        // The client block gets an empty device_id here because the device id only arrives in this
        // reply.
        attachClientInfo(body, "", buildClientInfo(context));
        return post("api/register.php", body);
    }

    /** 轮询：签名后的请求，应答 data 里带激活信息、消息与升级信息。 */
    public JSONObject poll(Context context, String deviceId, JSONObject deviceInfo, String sig, String ts, String nonce) throws Exception {
        JSONObject body = new JSONObject();
        body.put("pkg", context.getPackageName());
        body.put("device_id", deviceId);
        body.put("device_info", deviceInfo);
        // Null signature, timestamp or nonce values are sent as empty strings, so all three keys
        // are always present in the body.
        body.put("req_sig", sig == null ? "" : sig);
        body.put("req_ts", ts == null ? "" : ts);
        body.put("req_nonce", nonce == null ? "" : nonce);
        attachClientInfo(body, deviceId, buildClientInfo(context));
        return post("api/poll.php", body);
    }

    public static JSONObject buildClientInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("lang", Locale.getDefault().toLanguageTag());
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("app_version", pi.versionName == null ? "" : pi.versionName);
            info.put("app_version_code", pi.getLongVersionCode());
        } catch (Exception ignored) {
            // Whatever was read before the failure is still sent.
        }
        return info;
    }

    public static void attachClientInfo(JSONObject json, String deviceId, JSONObject info) throws Exception {
        // Mutates the info object passed in; a null deviceId is stored as "".
        info.put("device_id", deviceId == null ? "" : deviceId);
        json.put("client", info);
    }
}
