/*
 * Forwards network callbacks for the online library activity to activity.mainHandler inside a
 * WorkResultRunnable, so they are handled on that handler's thread rather than the caller's.
 */
package app.rule;

import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;

import app.net.NetResponse;
import app.net.JsonListener;
import app.net.ResponseListener;

import org.json.JSONObject;

public final class ResultPoster implements ResponseListener, JsonListener {
    public final HytActionOnlineLibraryActivity activity;

    public ResultPoster(HytActionOnlineLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(NetResponse result) {
        activity.mainHandler.post(new androidx.core.content.res.WorkResultRunnable(9, activity, result));
    }

    @Override
    public void onJson(Object response) {
        // The response must be a JSONObject or this cast throws; it is posted with 8, while
        // onResult posts with 9.
        JSONObject json = (JSONObject) response;
        activity.mainHandler.post(new androidx.core.content.res.WorkResultRunnable(8, activity, json));
    }
}
