/*
 * Shows the about page and, when a maker QR code URL is saved in the LicenseManager preferences,
 * downloads that image once on a background thread and puts it into the QR image view; with an
 * empty URL, a missing view, a failed request or a body that does not decode, the view keeps the
 * image its layout gives it.
 */
package com.TALSATIA.ptt.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.api.LicenseManager;
import app.ui.SettingsClickListener;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 「关于本机对讲」页面：设备提供方的联系二维码（轮询保存的 maker_qrcode_url，无地址或加载失败时显示占位图），
 * 返回键关闭。
 */
public class AboutAppInfoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app_info);
        View btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new SettingsClickListener(this, 4));

        LicenseManager manager = LicenseManager.getInstance(this);
        String url = manager.prefs().getString("maker_qrcode_url", "");
        ImageView qr = findViewById(R.id.iv_maker_qr);
        if (url.isEmpty() || qr == null) return;
        // Network I/O has to stay off the main thread, so the view is touched only through
        // runOnUiThread; try-with-resources closes the response on every path, and any exception
        // is swallowed, leaving the layout image in place.
        new Thread(() -> {
            try (Response response = manager.apiClient.http.newCall(new Request.Builder().url(url).build()).execute()) {
                Bitmap bmp = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                if (bmp != null) runOnUiThread(() -> qr.setImageBitmap(bmp));
            } catch (Exception ignored) {
            }
        }, "maker-qr").start();
    }
}
