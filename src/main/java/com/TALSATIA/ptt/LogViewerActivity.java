/*
 * Displays the entries of the shared DebugLog instance, one per line, with a refresh button and a
 * back button wired to LogViewerClickListener by index. refreshLog runs once in onCreate, before
 * the listeners are attached, and again each time it is called later.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DebugLog;
import app.ui.LogViewerClickListener;

import java.util.ArrayList;

/**
 * 调试日志查看页。支持手动刷新按钮。
 */
public class LogViewerActivity extends AppCompatActivity {

    public TextView logContentView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_viewer);

        logContentView = findViewById(R.id.tv_log_content);
        TextView btnRefreshLog = findViewById(R.id.btn_refresh_log);
        TextView btnBack = findViewById(R.id.btn_back);

        refreshLog();

        if (btnRefreshLog != null) {
            btnRefreshLog.setOnClickListener(new LogViewerClickListener(this, 0));
        }

        if (btnBack != null) {
            btnBack.setOnClickListener(new LogViewerClickListener(this, 1));
        }
    }

    public final void refreshLog() {
        DebugLog debugLog = DebugLog.getInstance();
        // 复制一份日志，避免遍历时被修改
        ArrayList entries = new ArrayList(debugLog.entries);

        // An empty log shows the placeholder string instead of blank text.
        if (entries.isEmpty()) {
            logContentView.setText(R.string.no_log_data);
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object entry : entries) {
                // Each entry is rendered by its toString followed by a newline, which is left
                // untrimmed.
                sb.append(entry).append("\n");
            }
            logContentView.setText(sb.toString());
        }
    }

    /** 对焦按钮回车键触发点击 */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter and D-pad centre click the focused view; other keys go to the default handling.
        android.view.View currentFocus = getCurrentFocus();
        if (currentFocus != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER)) {
            currentFocus.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
