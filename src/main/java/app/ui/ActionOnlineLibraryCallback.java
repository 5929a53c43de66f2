/*
 * Passes network callbacks for the online action library to the activity's handler instead of
 * acting on them in the calling thread. A raw response is posted with code 2 and a JSON object
 * with code 1, which lets the runnable tell them apart.
 */
package app.ui;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;

import app.net.JsonListener;
import app.net.NetResponse;
import app.net.ResponseListener;

import org.json.JSONObject;

public final class ActionOnlineLibraryCallback implements ResponseListener, JsonListener {
    public final ActionOnlineLibraryActivity activity;

    public ActionOnlineLibraryCallback(ActionOnlineLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final NetResponse response) {
        ActionOnlineLibraryActivity activity = this.activity;
        activity.handler.post(new androidx.core.content.res.WorkResultRunnable(2, activity, response));
    }

    @Override
    public void onJson(final Object jsonValue) {
        // The value must be a JSONObject; any other type fails here with a ClassCastException and
        // nothing is posted.
        final JSONObject json = (JSONObject) jsonValue;
        ActionOnlineLibraryActivity activity = this.activity;
        activity.handler.post(new androidx.core.content.res.WorkResultRunnable(1, activity, json));
    }
}
