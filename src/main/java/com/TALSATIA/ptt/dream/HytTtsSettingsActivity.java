/*
 * Lets the user pick the spoken announcement language and shows whether a usable speech engine is
 * installed. onCreate first passes the TTS feature gate, then finds the option container and
 * status text. refreshLanguageOptions rebuilds the two rows from the stored preference and chooses
 * one status message. Row taps and the back and test buttons go to TtsSettingsClickListener
 * instances told apart by integer. When Chinese is stored but the required engine is missing, a
 * download dialog opens on entry.
 */
package com.TALSATIA.ptt.dream;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;

import app.ui.DialogClickHandler;

import app.feature.Feature;
import app.feature.FeatureGate;

import app.ptt.AppRuntime;
import app.ptt.TtsSettingsClickListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * TTS settings: announcement language (Chinese / English), TTS engine detection and a test button.
 */
public class HytTtsSettingsActivity extends AppCompatActivity {

    public LinearLayout langOptionsContainer;
    public TextView langStatusView;

    public final OkHttpClient httpClient;
	public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The client is built in the constructor, so it exists before onCreate. The builder receives
     * TimeUnit.SECONDS and a value of 30 in that unit.
     */
    public HytTtsSettingsActivity() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
		b.connectTimeout(30L, TimeUnit.SECONDS);
		b.readTimeout(30L, TimeUnit.SECONDS);
        httpClient = b.build();
    }

    /**
     * Appends one tappable row to langOptionsContainer, so the container must already be set;
     * refreshLanguageOptions checks this before calling.
     */
    public final void addLanguageOption(String displayName, boolean selected, TtsSettingsClickListener listener) {
        int textColor = getResources().getColor(R.color.hyt_text);
        int accentColor = getResources().getColor(R.color.hyt_accent);

        // Density converts dp to pixels, and the cast truncates. At density 1.5 this gives 18 px
        // horizontally and 12 px vertically.
        int padH = (int) (12 * getResources().getDisplayMetrics().density);
        int padV = (int) (8 * getResources().getDisplayMetrics().density);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);

        LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padH, padV, padH, padV);
        if (tv.resourceId != 0) {
            row.setBackgroundResource(tv.resourceId);
        }

        TextView name = new TextView(this);
        name.setText(displayName);
        name.setTextColor(textColor);
        name.setTextSize(14);
        // A zero width with weight 1 lets the name fill the remaining width, which pushes the
        // check mark to the right edge.
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        row.addView(name, nameLp);

        TextView check = new TextView(this);
        check.setText("✓");
        check.setTextColor(accentColor);
        check.setTextSize(16);
        check.setTypeface(null, android.graphics.Typeface.BOLD);
		// An unselected row keeps the mark's space, so both rows line up.
		check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        row.addView(check);

        row.setOnClickListener(listener);
        langOptionsContainer.addView(row);
    }

    public final void refreshLanguageOptions() {
        if (langOptionsContainer == null) {
			return;
		}
        // Clearing first means each call rebuilds the rows instead of appending duplicates.
        langOptionsContainer.removeAllViews();
        String current = PttPreferences.getTtsLanguage(this);
        // Only a stored "zh" or "en" marks a row. Any other value, including null, leaves both
        // rows unmarked.
        addLanguageOption("汉语  · 需系统中文语音引擎", "zh".equals(current), new TtsSettingsClickListener(this, 3));
        addLanguageOption("英语  · 系统自带引擎通常支持", "en".equals(current), new TtsSettingsClickListener(this, 4));

        if (langStatusView != null) {
            boolean hasEngine = false;
            try {
                hasEngine = !getPackageManager()
						.queryIntentServices(new Intent("android.intent.action.TTS_SERVICE"), 0)
                        .isEmpty();
            } catch (Throwable ignored) {
            }
            // Messages are chosen in priority order. No engine at all gives the
            // silent-announcement warning. Otherwise, Chinese selected without the required engine
            // gives the install hint. If neither applies, the status view is hidden with GONE.
            if (!hasEngine) {
                langStatusView.setText("未检测到系统语音引擎，播报将无声；请先安装并在系统设置中启用");
                langStatusView.setVisibility(View.VISIBLE);
            } else if ("zh".equals(PttPreferences.getTtsLanguage(this)) && !AppRuntime.isIflytekTtsAvailable(this)) {
                langStatusView.setText("当前为汉语播报，但未检测到讯飞语音引擎，请安装讯飞语音并设为默认引擎");
                langStatusView.setVisibility(View.VISIBLE);
            } else {
                langStatusView.setVisibility(View.GONE);
            }
        }
    }

	public final void promptTtsEngineInstall() {
        try {
            new AlertDialog.Builder(this)
					.setTitle("下载讯飞语音引擎")
					.setMessage("汉语语音播报需要讯飞语音引擎。当前未检测到，是否现在下载安装？\n（下载地址：https://download.example/uploads/apk/sw_2_10024.apk）")
                    .setPositiveButton("是，下载", new DialogClickHandler(7, this))
                    .setNegativeButton("暂不", null)
                    .show();
        } catch (Throwable th) {
			// If the dialog cannot be built or shown, a long toast gives the same hint instead.
			Toast.makeText(this, "汉语播报需安装讯飞语音引擎", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the gate refuses, the activity finishes before inflating the layout, so nothing
        // below runs.
        if (!FeatureGate.requireFeature(this, Feature.TTS)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_hyt_tts_settings);

        ImageButton btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new TtsSettingsClickListener(this, 0));
        }
        Button btnBackBottom = findViewById(R.id.btn_back_bottom);
        if (btnBackBottom != null) {
            btnBackBottom.setOnClickListener(new TtsSettingsClickListener(this, 1));
        }

        langOptionsContainer = findViewById(R.id.ll_tts_lang_options);
        langStatusView = findViewById(R.id.tv_tts_lang_status);
        // The container and status view must be found before this call, because the refresh
        // returns early when the container is null.
        refreshLanguageOptions();

        TextView btnTest = findViewById(R.id.btn_tts_test);
        if (btnTest != null) {
            btnTest.setOnClickListener(new TtsSettingsClickListener(this, 2));
        }

        if ("zh".equals(PttPreferences.getTtsLanguage(this)) && !AppRuntime.isIflytekTtsAvailable(this)) {
            promptTtsEngineInstall();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdownNow interrupts any running task and drops queued ones, so the worker thread
            // does not outlive the activity.
            executor.shutdownNow();
        }
    }
}
