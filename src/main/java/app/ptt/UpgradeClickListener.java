/*
 * One class serves two roles. As a click listener, kinds 0 and 1 close the page or start work on
 * the activity's executor. As a Runnable, kind 2 downloads the installer. The download writes
 * app-update.apk, posts the installer handoff to the UI thread, then a MessageRunnable, which
 * re-enables the button that onClick disabled.
 */
package app.ptt;

import android.os.Environment;
import android.view.View;

import androidx.activity.TaskRunnable;

import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级页：kind 0 返回；kind 1 检查更新，已发现新版本（按钮为「下载并安装」）时下载安装包；
 * kind 2 在后台线程下载 activity.downloadUrl 里的安装包地址并交给系统安装器。
 */
public final class UpgradeClickListener implements View.OnClickListener, Runnable {
    public final HytAppUpgradeActivity activity;
    public final int kind;

    public UpgradeClickListener(HytAppUpgradeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            // Any kind other than 0, including 2, takes this path on click.
            default:
                activity.checkUpdateButton.setEnabled(false);
                // getText returns a CharSequence, so contentEquals compares its characters with
                // the label.
                if ("下载并安装".contentEquals(activity.checkUpdateButton.getText())) {
                    activity.updateInfoView.setText("正在下载…");
                    activity.executor.execute(new UpgradeClickListener(activity, 2));
                } else {
                    activity.updateInfoView.setText("正在检查更新…");
                    activity.executor.execute(new TaskRunnable(7, activity));
                }
                break;
        }
    }

    /** kind 2: download, then hand the file to the system installer. */
    @Override
    public void run() {
        try {
            Request request = new Request.Builder().url(activity.downloadUrl).build();
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Falls back to internal storage when external storage is unavailable.
            if (dir == null) dir = activity.getFilesDir();
            dir.mkdirs();
            // A fixed name, and FileOutputStream truncates, so each download replaces the previous
            // file.
            File apk = new File(dir, "app-update.apk");
            try (Response resp = activity.httpClient.newCall(request).execute()) {
                ResponseBody body = resp.body();
                // A non-2xx status or a missing body throws, and the catch below shows, for
                // example, "下载失败：HTTP 404".
                if (!resp.isSuccessful() || body == null) throw new Exception("HTTP " + resp.code());
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
            // Both runnables are queued in order after the file has been closed.
            activity.runOnUiThread(new androidx.core.content.res.WorkResultRunnable(6, activity, apk));
            activity.runOnUiThread(new MessageRunnable(activity, "安装包已下载", 2));
        } catch (Exception e) {
            // Any failure, including a bad URL, ends here; kind 2 shows the text unchanged and
            // re-enables the button.
            activity.runOnUiThread(new MessageRunnable(activity, "下载失败：" + e.getMessage(), 2));
        }
    }
}
