/*
 * Shows a list of key actions fetched over the network and hands the chosen action's down and up
 * strings back to the caller as an activity result. onCreate builds the views, shows the loading
 * state and queues a fetch task whose two callbacks are both result posters for this activity.
 * parseActions fills the shared actions list that the key handling reads. The selection lives in
 * selectedIndex, which starts at -1 for none and is moved by the D-pad, so hardware keys can pick
 * an item without touch.
 */
package com.TALSATIA.ptt.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.AppUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.ui.ActionLibrarySelectionListener;
import app.ui.LibraryItemClickListener;
import app.ui.ModeListAdapter;

import app.rule.HytLibraryCloseListener;
import app.rule.LabelSet;
import app.rule.ResultPoster;

import net.ActionFetchTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HytActionOnlineLibraryActivity extends AppCompatActivity {
    public ListView actionList;
    public ProgressBar loadingIndicator;
    public TextView backButton;
    public TextView emptyView;
    public ModeListAdapter adapter;
    public final ArrayList<LabelSet> actions = new ArrayList<>();
    public int selectedIndex = -1;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    public Handler mainHandler;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hyt_action_online);
        mainHandler = new Handler(Looper.getMainLooper());

        backButton = findViewById(R.id.btn_back);
        loadingIndicator = findViewById(R.id.progress_bar);
        actionList = findViewById(R.id.list_actions);
        emptyView = findViewById(R.id.tv_empty);
        TextView btnBackTop = findViewById(R.id.btn_back_top);
        // The top back button is optional and is wired only when the layout provides it.
        if (btnBackTop != null) btnBackTop.setOnClickListener(new HytLibraryCloseListener(this, 0));

        backButton.setOnClickListener(new HytLibraryCloseListener(this, 1));

        adapter = new ModeListAdapter(this);
        actionList.setAdapter(adapter);
        actionList.setOnItemClickListener(new LibraryItemClickListener(this, 2));
        actionList.setItemsCanFocus(false);
        actionList.setOnItemSelectedListener(new ActionLibrarySelectionListener(this, 1));

        showLoading(true);
        emptyView.setVisibility(View.GONE);
        
        AppUtils.getRequestQueue(this).execute(new ActionFetchTask(new ResultPoster(this), new ResultPoster(this)));
    }

    public final void parseActions(JSONArray array) {
        // Clears first so a second parse replaces the list instead of appending. Missing fields
        // become empty strings, and an element that is not an object throws JSONException and is
        // skipped, so the list can be shorter than the array.
        actions.clear();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                String name = obj.optString("name", "");
                String actionDown = obj.optString("action_down", "");
                String actionUp = obj.optString("action_up", "");
                String appName = obj.optString("app_name", "");
                obj.optString("app_package", "");
                obj.optString("description", "");
                // Stored as name, down, up, app; returnAction reads the second and third slots.
                actions.add(new LabelSet(name, actionDown, actionUp, appName));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Hides the list; showLoading(false) makes the list visible again, so it must run before this
     * call, not after.
     */
    public final void showEmptyMessage(String message) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(message);
        actionList.setVisibility(View.GONE);
    }

    public final void showLoading(boolean loading) {
        loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        actionList.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the down and up actions are returned, not the name or app.
     */
    public final void returnAction(LabelSet action) {
        Intent intent = new Intent();
        intent.putExtra("action_down", action.second);
        intent.putExtra("action_up", action.third);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Touch-sourced key events skip the D-pad handling below and go straight to the default
        // dispatch.
        if (keyEvent.getSource() == InputDevice.SOURCE_TOUCHSCREEN) {
            return super.dispatchKeyEvent(keyEvent);
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes without setting a result, so the caller gets the default
                // RESULT_CANCELED.
                finish();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Confirm keys are consumed even with nothing selected; the range check keeps -1,
                // or an index past a shorter reparsed list, from reaching get.
                if (selectedIndex >= 0 && selectedIndex < actions.size()) {
                    returnAction(actions.get(selectedIndex));
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Stops at the first item, so from 0 or -1 nothing moves.
                if (selectedIndex > 0) {
                    int i = selectedIndex - 1;
                    selectedIndex = i;
                    actionList.setSelection(i);
                    actionList.requestFocus();
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // From -1 the first press selects item 0. With 3 actions, index 2 stays at 2; with
                // an empty list the bound is -1, so -1 never moves.
                if (selectedIndex < actions.size() - 1) {
                    int i = selectedIndex + 1;
                    selectedIndex = i;
                    actionList.setSelection(i);
                    actionList.requestFocus();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
