/*
 * Returns the tapped app from AppPickerActivity to its caller: the row position indexes
 * activity.apps, and the package and display names go back as package_name and app_name extras
 * with RESULT_OK before the picker closes.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TALSATIA.ptt.AppPickerActivity;

/** ListView 点击选择一个 APP */
public final class AppPickItemListener implements AdapterView.OnItemClickListener {
    public final AppPickerActivity activity;
    public AppPickItemListener(AppPickerActivity activity) {
        this.activity = activity;
    }
    @Override public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        // pos is used directly as an index, so the list adapter must show apps in the same order.
        AppInfo info = (AppInfo) activity.apps.get(pos);
        Intent result = new Intent();
        result.putExtra("package_name", info.packageName);
        result.putExtra("app_name", info.appName);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
