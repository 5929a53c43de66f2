package com.TALSATIA.ptt.core;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.ui.SettingsClickListener;

/** 「关于本机对讲」页面：设备提供方的联系二维码，返回键关闭。 */
public class AboutAppInfoActivity extends AppCompatActivity {
    public static final int defaultFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app_info);
        View btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new SettingsClickListener(this, 4));
    }
}
