/*
 * Tests how a PTT down and up action pair is chosen: editing a built-in pair and picking it,
 * refusing a pair with no up action, scanning a package's receivers and manifest filters, and
 * loading pairs from an online library served by a local HttpServer. Activities are built with
 * Robolectric and linked by hand, passing each started intent and result intent along. Background
 * loads are awaited by sleeping and draining the main looper until a progress view is hidden.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import actionlibrary.ActionLibraryServer;

import app.ui.ActionInfo;

import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Broadcast action pairs: the picker and editor, the receiver scanner and the online library. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsActionsTest {
    /**
     * The Robolectric application; every activity built in a test shares its preferences.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Lets background work post back, running the main looper until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assert fails; each
        // round runs main-looper tasks posted by background threads.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void editAndPickActionPair() throws Exception {
        ActionPickerActivity picker = Robolectric.buildActivity(ActionPickerActivity.class).setup().get();
        ViewGroup list = picker.findViewById(R.id.action_list);
        ViewGroup firstRow = (ViewGroup) list.getChildAt(1);      // after the built-in header
        ((ViewGroup) firstRow.getChildAt(1)).getChildAt(0).performClick();   // ✏️ 修改
        Intent edit = shadowOf(picker).getNextStartedActivityForResult().intent;

        // The editor is built from the exact intent the picker started, so it edits that same
        // built-in entry.
        ActionEditActivity editor = Robolectric.buildActivity(ActionEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_action_down)).setText("com.example.TALK_DOWN");
        ((EditText) editor.findViewById(R.id.et_action_up)).setText("com.example.TALK_UP");
        editor.findViewById(R.id.btn_save_and_back).performClick();
        // The edit replaces entry 0 in place: its down action changes and the built-in list still
        // has 11 entries.
        assertEquals("com.example.TALK_DOWN", PttPreferences.getBuiltinActions(app).getJSONObject(0).getString("down"));
        assertEquals(11, PttPreferences.getBuiltinActions(app).length());

        // Hands the editor's result back to the picker, after which row 1 carries the edited pair
        // when clicked.
        shadowOf(picker).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();          // pick the edited pair
        assertEquals("com.example.TALK_DOWN", PttPreferences.getPttActionDown(app));
        assertEquals("com.example.TALK_UP", PttPreferences.getPttActionUp(app));
        // Picking stores the pair in preferences and sets RESULT_OK on the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** A pair without an up action is refused and nothing is stored. */
    @Test
    public void editorRefusesEmptyAction() {
        // In add_custom mode, a save with only a down action must leave the custom list at length
        // 0.
        ActionEditActivity editor = Robolectric.buildActivity(ActionEditActivity.class,
                new Intent(app, ActionEditActivity.class).putExtra("mode", "add_custom")).setup().get();
        ((EditText) editor.findViewById(R.id.et_action_down)).setText("com.example.TALK_DOWN");
        editor.findViewById(R.id.btn_save_and_back).performClick();
        assertEquals(0, PttPreferences.getCustomActions(app).length());
    }

    @Test
    public void scannerListsPackageReceivers() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.radio";
        pm.installPackage(pi);
        // Both PTT actions resolve to one receiver in com.example.radio; with the OPEN filter this
        // gives the three entries expected below.
        for (String action : new String[] {"android.intent.action.PTT_DOWN", "android.intent.action.PTT_UP"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = "com.example.radio";
            ri.activityInfo.name = "com.example.radio.PttReceiver";
            pm.addResolveInfoForIntent(new Intent(action), ri);
        }
        ComponentName open = new ComponentName("com.example.radio", "com.example.radio.Open");
        pm.addActivityIfNotPresent(open);               // an action from the package's own manifest filter
        pm.addIntentFilterForActivity(open, new IntentFilter("com.example.radio.OPEN"));
        ActionScannerActivity scanner = Robolectric.buildActivity(ActionScannerActivity.class,
                new Intent(app, ActionScannerActivity.class).putExtra("target_package", "com.example.radio"))
                .setup().get();
        // The scan runs off the main thread; the progress bar going to GONE marks that its results
        // were posted.
        await(() -> scanner.progressBar.getVisibility() == View.GONE);
        assertEquals(3, scanner.adapter.getCount());
        // The action from the manifest filter is listed first, ahead of the receiver actions.
        assertEquals("com.example.radio.OPEN", scanner.actions.get(0).action);

        // Clicks each entry after the first; a DOWN entry opens a dialog whose positive button is
        // pressed and whose posted work idle() runs, and confirming then returns the PTT_DOWN and
        // PTT_UP pair.
        for (int i = 1; i < scanner.actions.size(); i++) {
            ActionInfo info = scanner.actions.get(i);
            scanner.adapter.getView(i, null, scanner.listView).performClick();
            if (info.action.endsWith("DOWN")) {
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        scanner.findViewById(R.id.btn_confirm).performClick();
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("android.intent.action.PTT_DOWN", result.getStringExtra("action_down"));
        assertEquals("android.intent.action.PTT_UP", result.getStringExtra("action_up"));
    }

    @Test
    public void onlineLibraryLoadsAndShowsErrorWhenDown() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address to
        // build the library URL.
        HttpServer server = ActionLibraryServer.start(0, Paths.get("stubs/actionlibrary/actions.json"));
        // apply() writes to disk later, but the in-memory preferences already hold the URL when
        // the activity reads it.
        app.getSharedPreferences("com.TALSATIA.ptt.prefs", 0).edit().putString("action_library_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + ActionLibraryServer.PATH).apply();
        ActionOnlineLibraryActivity lib = Robolectric.buildActivity(ActionOnlineLibraryActivity.class).setup().get();
        await(() -> lib.progressBar.getVisibility() == View.GONE);
        assertEquals(3, lib.adapter.getCount());
        // Row 1 is the second of the three served entries; clicking it returns its down action in
        // the result intent.
        lib.adapter.getView(1, null, lib.listView).performClick();
        assertEquals("com.zello.ptt.down", shadowOf(lib).getResultIntent().getStringExtra("action_down"));

        // With the server stopped, the HYT library screen's load fails: its loading indicator
        // hides and its empty view shows a text starting with 加载失败.
        server.stop(0);
        HytActionOnlineLibraryActivity down = Robolectric.buildActivity(HytActionOnlineLibraryActivity.class).setup().get();
        await(() -> down.loadingIndicator.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, down.emptyView.getVisibility());
        assertTrue(down.emptyView.getText().toString().startsWith("加载失败"));
    }
}
