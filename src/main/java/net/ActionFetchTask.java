package net;

import android.content.Context;

import app.net.JsonListener;
import app.net.NetResponse;
import app.net.ResponseListener;

import com.TALSATIA.ptt.PttApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches the online action library on the request queue's thread (AppUtils.getRequestQueue). The reply is a JSON
 * object handed to the JSON listener; any failure goes to the response listener. The address is
 * the "action_library_url" setting, which defaults to the library's own server.
 */
public final class ActionFetchTask implements Runnable {
    public static final String DEFAULT_URL = "https://updates.example/api/action_library.php";

    public final ResponseListener errorListener;
    public final JsonListener jsonListener;

    public ActionFetchTask(ResponseListener errorListener, JsonListener jsonListener) {
        this.errorListener = errorListener;
        this.jsonListener = jsonListener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            String url = PttApplication.instance
                    .getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE)
                    .getString("action_library_url", DEFAULT_URL);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                errorListener.onResult(new NetResponse("HTTP " + code));
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            jsonListener.onJson(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            errorListener.onResult(new NetResponse(String.valueOf(e.getMessage())));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
