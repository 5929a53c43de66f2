/*
 * Stand-in for androidx.appcompat's AppCompatActivity (not served by the registries here): a plain
 * platform Activity (through ComponentActivity) that applies AppCompatDelegate's night mode.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        int night = AppCompatDelegate.toUiModeNight(AppCompatDelegate.getDefaultNightMode());
        if (night != 0) {
            Configuration override = new Configuration();
            override.uiMode = night | (newBase.getResources().getConfiguration().uiMode
                    & ~Configuration.UI_MODE_NIGHT_MASK);
            applyOverrideConfiguration(override);
        }
    }
}
