/*
 * Receives three kinds of broadcast, picked by the type. For the rule list screen, a mode-change
 * action refreshes its forward mode. A status broadcast passes its title and text to the shared
 * status listener in AppRuntime. The side-key receiver, built with a SideKeyManager, decodes a key
 * code and press state and hands them to each registered listener according to that listener's
 * index. Each listener carries its own target, so one broadcast can reach PTT listeners, a logging
 * notifier and a settings screen in a single pass.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.api.NoOpListener;
import app.keys.Listener;
import app.license.SideKeyManager;
import app.ptt.AppRuntime;
import app.ptt.DreamSdkHelper;
import app.ptt.KeyEventTask;
import app.ptt.SideKeyListener;

import com.TALSATIA.ptt.RuleListActivity;
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AppEventReceiver extends BroadcastReceiver {
    /**
     * 0 means mode change, 1 means status update and 2 means side key; the SideKeyManager
     * constructor always uses 2.
     */
    public final int type;
    /**
     * Either the activity passed to the first constructor or the SideKeyManager; each branch casts
     * it to the type it expects.
     */
    public final Object host;

    public AppEventReceiver(AppCompatActivity activity, int type) {
        this.type = type;
        host = activity;
    }

    public AppEventReceiver(SideKeyManager sideKeyManager) {
        type = 2;
        host = sideKeyManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int type = this.type;
        switch (type) {
            case 0:
                // Mode changed broadcast
                if ("com.TALSATIA.ptt.action.MODE_CHANGED".equals(intent.getAction())) {
                    // For type 0 the host must be a RuleListActivity, or this cast throws.
                    RuleListActivity a = (RuleListActivity) host;
                    a.updateForwardMode();
                }
                return;
            case 1:
                // Status update broadcast
                String title = intent.getStringExtra("title");
                String text = intent.getStringExtra("text");
                AppRuntime.lastSignature = "";
                // With no status listener registered the title and text are dropped.
                if (AppRuntime.statusListener != null) {
                    AppRuntime.statusListener.update(title, text);
                }
                return;
            default:
                // Side key broadcast
                if (intent == null) return;
                String action = intent.getAction();
                // Any other action is ignored before the extras are read.
                if (!"com.dream.side.key.action".equals(action)) {
                    return;
                }
                // Extract intent extras
                int keyCode = intent.getIntExtra("keyCode", 0);
                // A missing keyCode reads as 0 and a missing operator as -1; -1 is not swapped
                // below, so the PTT branch ignores it while the log and notify branches still
                // receive it.
                int operator = intent.getIntExtra("operator", -1);
                // Normalize operator (1->0, 0->1)
                int mapped;
                // The swap makes 0 mean pressed: operator 1 becomes mapped 0, so isDown is true in
                // the PTT branch, and operator 0 becomes 1, which is a release.
                if (operator == 1) { mapped = 0; }
                else if (operator == 0) { mapped = 1; }
                else { mapped = operator; }

                // Notify registered listeners
                for (Listener listener : ((SideKeyManager) host).listeners) {
                    // Every entry is cast to SideKeyListener; its index selects the branch and its
                    // target is the object that branch calls.
                    SideKeyListener vh = (SideKeyListener) listener;
                    switch (vh.index) {
                        case 0: {
                            // Key 1001 -> PTT dispatch to DreamSdkHelper's PTT listeners
                            if (keyCode == 0x3e9) {
                                // 0x3e9 is 1001; any other key, or a mapped state other than 0 or
                                // 1, reaches no PTT listener.
                                boolean isDown = (mapped == 0);
                                boolean isUp = (mapped == 1);
                                if (isDown || isUp) {
                                    // CopyOnWriteArrayList iterates a snapshot, so listeners added
                                    // or removed during dispatch do not disturb this loop.
                                    CopyOnWriteArrayList<PttListener> listeners =
                                        ((DreamSdkHelper) vh.target).pttListeners;
                                    for (PttListener pttListener : listeners) {
                                        pttListener.onPtt(isDown);
                                    }
                                }
                            }
                            break;
                        }
                        case 1: {
                            // Log and forward the key event
                            DreamSdkHelper a = (DreamSdkHelper) vh.target;
                            // The key code is logged in hex, so 1001 appears as 0x3e9, followed by
                            // the mapped press state.
                            String sb = "[SideKeyManager路径] keyCode=0x" +
                                Integer.toHexString(keyCode) + " op=" + mapped;
                            DreamSdkHelper.writeLog(sb);
                            a.notifyKeyEvent(keyCode, mapped);
                            break;
                        }
                        // Any index other than 0 or 1 hands a KeyEventTask carrying the listener,
                        // key code and mapped state to the settings activity's runOnUiThread.
                        default: {
                            // Handle the key event on the settings UI thread
                            ((DreamSdkSettingsActivity) vh.target)
                                .runOnUiThread(new KeyEventTask(vh, keyCode, mapped));
                            break;
                        }
                    }
                }

                // Key event intent
                Intent i = new Intent("com.dream.api.keyEvent");
                i.putExtra("keyCode", keyCode);
                i.putExtra("operator", mapped);

                // The shared NoOpListener is created on the first side-key broadcast and reused
                // after that.
                if (NoOpListener.instance == null) {
                    NoOpListener.instance = new NoOpListener();
                }
                return;
        }
    }
}
