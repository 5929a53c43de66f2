/*
 * Lists broadcast actions fetched from an online library and returns the chosen one to the caller.
 * onCreate shows the spinner and starts ActionFetchTask with two ActionOnlineLibraryCallback
 * objects bound to this activity. loadActions turns the returned JSON into ActionItem entries in
 * actions. dispatchKeyEvent moves selectedIndex with the D-pad over that same list, and the
 * confirm keys pass the selected item to returnAction.
 */
package com.TALSATIA.ptt;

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

import app.ui.ActionItem;
import app.ui.ActionLibraryCloseListener;
import app.ui.ActionLibrarySelectionListener;
import app.ui.ActionOnlineLibraryCallback;
import app.ui.LibraryItemClickListener;
import app.ui.ModeListAdapter;

import net.ActionFetchTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionOnlineLibraryActivity extends AppCompatActivity {
    public ListView listView;
    public ProgressBar progressBar;
    public TextView emptyView;
    public ModeListAdapter adapter;
    public Handler handler;
    public final ArrayList<ActionItem> actions = new ArrayList<>();
    public TextView backButton;
    /**
     * -1 means nothing is selected yet; the first DPAD_DOWN press moves it to 0.
     */
    public int selectedIndex = -1;

    /**
     * Only the down and up commands go back in the result.
     */
    public final void returnAction(ActionItem actionItem) {
        Intent intent = new Intent();
        intent.putExtra("action_down", actionItem.downCommand);
        intent.putExtra("action_up", actionItem.upCommand);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clears actions and refills it from the array; missing keys become "" and entries that are
     * not objects are skipped. It neither refreshes the adapter nor changes any view visibility.
     */
    public final void loadActions(JSONArray array) {
        this.actions.clear();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject item = array.getJSONObject(i);
                item.optString("app_package", "");
                item.optString("description", "");
                this.actions.add(new ActionItem(item.optString("name", ""), item.optString("action_down", ""), item.optString("action_up", ""), item.optString("app_name", "")));
            } catch (JSONException e) {
                // malformed entries are skipped
            }
        }
    }

    /**
     * Shows the message and hides the list.
     */
    public final void showEmptyMessage(String message) {
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setText(message);
        this.listView.setVisibility(View.GONE);
    }

    /**
     * The spinner and the list are always opposite: one is VISIBLE and the other GONE.
     */
    public final void showLoading(boolean show) {
        this.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        this.listView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_action_online_library);
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        TextView titleView = findViewById(R.id.tv_title);
        this.backButton = findViewById(R.id.btn_back);
        this.progressBar = findViewById(R.id.progress_bar);
        this.listView = findViewById(R.id.list_actions);
        this.emptyView = findViewById(R.id.tv_empty);
        TextView backTopButton = findViewById(R.id.btn_back_top);
        if (backTopButton != null) {
            backTopButton.setOnClickListener(new ActionLibraryCloseListener(this, 0));
        }
        this.backButton.setOnClickListener(new ActionLibraryCloseListener(this, 1));
        ModeListAdapter modeListAdapter = new ModeListAdapter(this);
        this.adapter = modeListAdapter;
        this.listView.setAdapter(modeListAdapter);
        this.listView.setOnItemClickListener(new LibraryItemClickListener(this, 0));
        this.listView.setItemsCanFocus(false);
        this.listView.setOnItemSelectedListener(new ActionLibrarySelectionListener(this, 0));
        // The loading state and the hidden empty view are set before the fetch starts.
        showLoading(true);
        this.emptyView.setVisibility(View.GONE);
        AppUtils.getRequestQueue(this).execute(new ActionFetchTask(new ActionOnlineLibraryCallback(this), new ActionOnlineLibraryCallback(this)));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Events from the touchscreen skip the custom key handling.
        if (keyEvent.getSource() == InputDevice.SOURCE_TOUCHSCREEN) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Only ACTION_DOWN is handled here; key-up events fall through to the default
        // dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            // Confirm keys are DPAD_CENTER, ENTER, BUTTON_A and NUMPAD_ENTER.
            // The key is consumed even when no item is selected.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                int selected = this.selectedIndex;
                if (selected >= 0 && selected < this.actions.size()) {
                    returnAction(this.actions.get(this.selectedIndex));
                }
                return true;
            }
            // DPAD_UP stops at index 0; with selectedIndex at -1 it does nothing.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                int current = this.selectedIndex;
                if (current > 0) {
                    int previous = current - 1;
                    this.selectedIndex = previous;
                    this.listView.setSelection(previous);
                    this.listView.requestFocus();
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DPAD_DOWN stops at the last item. For an empty list size-1 is -1, so -1 <
                // -1 is false and the selection stays at -1.
                if (this.selectedIndex < this.actions.size() - 1) {
                    int next = this.selectedIndex + 1;
                    this.selectedIndex = next;
                    this.listView.setSelection(next);
                    this.listView.requestFocus();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
