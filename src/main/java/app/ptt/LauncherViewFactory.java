/*
 * List data for the framework launcher widgets: one item_framework_app cell per managed app from
 * AppUtils.getManagedApps, carrying the app's package as the "pkg" fill-in extra that the click template of
 * FrameworkLauncherWidget receives.
 */
package app.ptt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.AppUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.TALSATIA.ptt.R;

import app.ui.Bounds;

import java.util.ArrayList;

public final class LauncherViewFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    public ArrayList<PttRule> apps = new ArrayList<>();

    public LauncherViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    /** Runs on notifyAppWidgetViewDataChanged; a failed read leaves the list empty. */
    @Override
    public void onDataSetChanged() {
        try {
            apps = AppUtils.getManagedApps(context);
        } catch (Throwable t) {
            apps = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() {
        apps.clear();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_framework_app);
        if (position < 0 || position >= apps.size()) return rv;
        PttRule rule = apps.get(position);
        rv.setTextViewText(R.id.tv_framework_name, rule.title);
        // As on the console grid: an app without a forwarding rule says so.
        rv.setTextViewText(R.id.tv_framework_status, Bounds.hasRule(context, rule) ? "" : "无规则");
        // 应用可能已被卸载：图标留空
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(rule.targetPackage);
            rv.setImageViewBitmap(R.id.iv_framework_icon, toBitmap(icon));
        } catch (Exception ignored) {}
        Intent fillIn = new Intent();
        fillIn.putExtra("pkg", rule.targetPackage);
        rv.setOnClickFillInIntent(R.id.ll_framework_item, fillIn);
        return rv;
    }

    /** RemoteViews carry bitmaps, not drawables; a size-less drawable is drawn at 48 px. */
    static Bitmap toBitmap(Drawable d) {
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return bmp;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
