/*
 * Shows this app's version name and version code plus the device serial number, and wires the back
 * and check-update buttons to UpgradeClickListener. The constructor sets up an HTTP client with
 * 30-second connect and read timeouts and a single-thread executor. onDestroy shuts that executor
 * down.
 */
package com.TALSATIA.ptt.dream;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.ptt.DreamSdkHelper;
import app.ptt.UpgradeClickListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/** HYT 专版「APP 升级」：展示版本、设备信息，检查更新。 */
public class HytAppUpgradeActivity extends AppCompatActivity {
    public final OkHttpClient httpClient;
    public final ExecutorService executor;

    public HytAppUpgradeActivity() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);
        this.httpClient = b.build();
        // With one worker thread, submitted jobs run one after another; once onDestroy shuts it
        // down, nothing more can be submitted.
        this.executor = Executors.newSingleThreadExecutor();
        this.versionCode = 0;
        this.downloadUrl = "";
        this.latestVersion = "";
    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public int versionCode = 0;
    public String downloadUrl = "";
    public String latestVersion = "";
    public TextView updateInfoView;
    public Button checkUpdateButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyt_app_upgrade);

        // Both buttons use UpgradeClickListener and differ only in the second argument: 0 here for
        // back, 1 for check update.
        findViewById(R.id.btn_back).setOnClickListener(new UpgradeClickListener(this, 0));

        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvVersionCode = findViewById(R.id.tv_version_code);
        TextView tvDevice = findViewById(R.id.tv_device);
        updateInfoView = findViewById(R.id.tv_update_info);
        checkUpdateButton = findViewById(R.id.btn_check_update);

        String displayVersion = "未知";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pi.versionName != null) displayVersion = pi.versionName;
            // On Android 9 and later the long version code is cast to int, keeping only its low 32
            // bits; if the lookup fails, the code stays 0 and the name stays the unknown
            // placeholder.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? (int) pi.getLongVersionCode() : pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        tvVersion.setText(displayVersion);
        tvVersionCode.setText("版本号 " + versionCode);

        String sn = "";
        try {
            // Any error from the SDK leaves sn empty, and a null or empty serial shows the generic
            // HYT label instead.
            sn = DreamSdkHelper.getInstance().getDeviceSN();
        } catch (Throwable ignored) {}
        tvDevice.setText(sn != null && !sn.isEmpty() ? "设备序列号：" + sn : "设备：HYT 专版");

        checkUpdateButton.setOnClickListener(new UpgradeClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }
}
