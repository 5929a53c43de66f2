/*
 * Drives a home-screen launcher widget whose grid items come from FrameworkLauncherService.
 * onUpdate and onAppWidgetOptionsChanged pick a column count from the reported minimum width, fall
 * back to the subclass's getSpanCount, and push views built by buildRemoteViews. Each built view
 * binds the grid to the service and gives items a broadcast template that returns to onReceive.
 * The title opens HytPocManageActivity. notifyAppListChanged makes every size listed in
 * widgetClasses reload its grid data, and onReceive handles only the launch action, passing
 * everything else to AppWidgetProvider.
 */
package com.TALSATIA.ptt.dream;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.AppUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.TALSATIA.ptt.R;

import app.ui.Bounds;

import app.feature.Feature;
import app.feature.FeatureGate;

import app.ptt.PttRule;

import java.util.ArrayList;

/**
 * 对讲框架桌面 Widget — RemoteViewsService 提供列表数据。
 * <p>
 * 双规格共享同一份 RemoteViews 构建逻辑。列数由 onAppWidgetOptionsChanged /
 * onUpdate 时传入的 bundle / options 计算，支持拉伸。cell resize 时通过
 * options 中 appWidgetMinWidth 判断跨格数。
 * <p>
 * 列表由 FrameworkLauncherService 提供。标题点击打开 HytPocManageActivity。
 */
public abstract class FrameworkLauncherWidget extends AppWidgetProvider {

    /**
     * Used both as the item template's action and as the filter in onReceive, so item taps are
     * recognised only while the two stay equal.
     */
    static final String ACTION_FRAMEWORK_LAUNCH = "com.TALSATIA.ptt.action.FRAMEWORK_LAUNCH";

    /**
     * Only sizes listed here are refreshed by notifyAppListChanged, so a new size subclass must be
     * added to get data-change notices.
     */
    public static final Class<?>[] widgetClasses = {
            FrameworkLauncherWidget3x2.class,
            FrameworkLauncherWidget4x2.class,
    };

    /**
     * Column count used when the host reports no positive minimum width.
     */
    public abstract int getSpanCount();

    /** 通知所有规格的 Widget 刷新列表数据。 */
    public static void notifyAppListChanged(Context context) {
        if (context == null) {
            return;
        }
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            if (mgr == null) {
                return;
            }
            // Asks the host to reload each placed instance's grid data; classes with no placed
            // instances are skipped, and any error is swallowed.
            for (Class<?> widgetClass : widgetClasses) {
                int[] ids = mgr.getAppWidgetIds(new ComponentName(context, widgetClass));
                if (ids != null && ids.length != 0) {
                    mgr.notifyAppWidgetViewDataChanged(ids, R.id.gv_framework_apps);
                }
            }
        } catch (Throwable ignored) {}
    }

    public final RemoteViews buildRemoteViews(Context context, int widgetId, int spanCount) {
        // A span of 4 or more selects the four-column layout and anything lower the three-column
        // one, so 5 gives c4 and 2 gives c3.
        int layoutId = (spanCount >= 4) ? R.layout.widget_framework_launcher_c4
                                        : R.layout.widget_framework_launcher_c3;
        RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);

        Intent svcIntent = new Intent(context, FrameworkLauncherService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The system treats intents that differ only in extras as equal, so the intent's own URI
        // is set as data to keep a separate adapter per widget id.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.gv_framework_apps, svcIntent);

        // 空态文字（adapter 为空时显示）
        rv.setEmptyView(R.id.gv_framework_apps, R.id.tv_framework_empty);

        // 列表项点击模板
        Intent clickIntent = new Intent(context, getClass());
        clickIntent.setAction(ACTION_FRAMEWORK_LAUNCH);
        // The per-widget URI and widgetId as request code give each widget its own template; the
        // template sets no extras, so the pkg read in onReceive must come from each item's fill-in
        // intent.
        clickIntent.setData(Uri.parse("maxptt://framework/launch/" + widgetId));
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 mutability must be declared, and the template must be mutable so item
        // fill-in intents can be merged into it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            piFlags |= PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent templatePi = PendingIntent.getBroadcast(
                context, widgetId, clickIntent, piFlags);
        rv.setPendingIntentTemplate(R.id.gv_framework_apps, templatePi);

        // 标题点击 → 打开 APP 管理界面
        Intent manageIntent = new Intent(context, HytPocManageActivity.class);
        manageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int tiFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) tiFlags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent managePi = PendingIntent.getActivity(
                context, widgetId, manageIntent, tiFlags);
        rv.setOnClickPendingIntent(R.id.tv_framework_title, managePi);

        return rv;
    }

    // ═══════════════════════════════════════════════════════
    //  onAppWidgetOptionsChanged - 支持拉伸，动态调整列数
    // ═══════════════════════════════════════════════════════

    @Override
    public final void onAppWidgetOptionsChanged(Context context,
                                                AppWidgetManager mgr,
                                                int widgetId,
                                                Bundle newOptions) {
        // A positive minimum width overrides the default: 250 gives 4 columns, 180 gives 3, and
        // zero or missing keeps getSpanCount; onUpdate uses the same rule, so change both
        // together.
        int spanCount = getSpanCount();
        if (newOptions != null) {
            int minWidthPx = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
            if (minWidthPx > 0) {
                spanCount = minWidthPx >= 220 ? 4 : 3;
            }
        }
        mgr.updateAppWidget(widgetId, buildRemoteViews(context, widgetId, spanCount));
    }

    // ═══════════════════════════════════════════════════════
    //  onUpdate
    // ═══════════════════════════════════════════════════════

    @Override
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        if (ids == null) return;
        for (int id : ids) {
            Bundle opts = null;
            // If the options can't be read, opts stays null and this widget keeps its subclass
            // column count.
            try { opts = mgr.getAppWidgetOptions(id); } catch (Throwable ignored) {}
            int spanCount = getSpanCount();
            if (opts != null) {
                int minWidthPx = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                if (minWidthPx > 0) {
                    spanCount = minWidthPx >= 220 ? 4 : 3;
                }
            }
            mgr.updateAppWidget(id, buildRemoteViews(context, id, spanCount));
        }
    }

    // ═══════════════════════════════════════════════════════
    //  onReceive
    // ═══════════════════════════════════════════════════════

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Launch broadcasts are consumed here and never reach super; every other action goes
        // through the normal AppWidgetProvider dispatch.
        if (intent != null && ACTION_FRAMEWORK_LAUNCH.equals(intent.getAction())) {
            String targetPkg = intent.getStringExtra("pkg");
            if (context != null && targetPkg != null && !targetPkg.isEmpty()) {
                try {
                    if (FeatureGate.requireFeature(context, Feature.DESKTOP_LAUNCHER)) {
                        // 桌面启动器：查找目标包对应的转发规则
                        PttRule rule = null;
                        try {
                            // Takes the first managed rule whose targetPackage matches the tapped
                            // package; if the lookup throws, rule stays null and the tap does
                            // nothing.
                            ArrayList<PttRule> all = AppUtils.getManagedApps(context);
                            for (PttRule r : all) {
                                if (targetPkg.equals(r.targetPackage)) {
                                    rule = r;
                                    break;
                                }
                            }
                        } catch (Throwable ignored) {}
                        if (rule != null) {
                            // If Bounds reports no rule, the touch edition creates one while other
                            // editions only show a toast; if a rule exists, neither branch does
                            // anything more.
                            if (Feature.isTouchEdition(context)) {
                                // 触摸版：未配置时自动创建规则
                                if (!Bounds.hasRule(context, rule)) {
                                    Bounds.createRule(context, targetPkg);
                                }
                            } else if (!Bounds.hasRule(context, rule)) {
                                // 未配置：提示先在框架中创建规则
                                Toast.makeText(context,
                                        "尚未为「" + rule.title + "」创建转发规则，请先在框架中创建",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Throwable ignored) {}
            }
            return;
        }
        super.onReceive(context, intent);
    }
}
