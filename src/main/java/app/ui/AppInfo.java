package app.ui;

import android.graphics.drawable.Drawable;

/**
 * Immutable row data shown by AppListAdapter. The icon is set directly on the ImageView.
 */
public final class AppInfo {
    public final String packageName;
    public final String appName;
    public final Drawable icon;

    public AppInfo(String packageName, String appName, Drawable icon) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }
}
