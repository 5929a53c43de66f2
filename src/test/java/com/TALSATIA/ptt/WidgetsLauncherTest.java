/*
 * Tests the framework-launcher home-screen widgets against one app that the package-manager shadow
 * installs and that the @Before method marks as managed. One test lays out the 4x2 widget and
 * renders the list items its RemoteViewsService factory builds. The other sends the launch action
 * to the 3x2 provider without a licence and checks that a toast appears and no rule is saved. The
 * plain Application config keeps the app's own startup code out of these tests.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.AppUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import app.ptt.PttRule;
import app.ui.Bounds;

import com.TALSATIA.ptt.dream.FrameworkLauncherService;
import com.TALSATIA.ptt.dream.FrameworkLauncherWidget3x2;
import com.TALSATIA.ptt.dream.FrameworkLauncherWidget4x2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsLauncherTest {
    private static final String PKG = "com.example.walkie";
    private final Application app = RuntimeEnvironment.getApplication();

    /** One installed app, taken under management. */
    @Before
    public void manageOneApp() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.nonLocalizedLabel = "Walkie";
        shadowOf(app.getPackageManager()).installPackage(pi);
        AppUtils.addManagedApp(app, PKG, "Walkie");
    }

    /**
     * Casts the found view to TextView, so it only suits ids of text views.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The 4x2 widget lays out four columns, and its list service renders each managed app. */
    @Test
    public void updateRendersManagedApps() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update for a new widget id and inflates the given
        // layout, which getViewFor then returns.
        int id = widgets.createWidget(FrameworkLauncherWidget4x2.class, R.layout.widget_framework_launcher_c4);
        GridView grid = widgets.getViewFor(id).findViewById(R.id.gv_framework_apps);
        // Measuring at exactly 800 by 400 lets the grid settle its column count before
        // getNumColumns is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(4, grid.getNumColumns());

        RemoteViewsService.RemoteViewsFactory factory = Robolectric
                .setupService(FrameworkLauncherService.class).onGetViewFactory(new Intent());
        // onCreate is called first, as a widget host would call it; getCount must then show the
        // one app managed in setUp.
        factory.onCreate();
        assertEquals(1, factory.getCount());
        // apply inflates the RemoteViews into a throwaway parent so that the item's text views can
        // be read.
        View item = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Walkie", text(item, R.id.tv_framework_name));
        // The status text for an app that has no PTT rule.
        assertEquals("无规则", text(item, R.id.tv_framework_status));
    }

    /** Without a licence an item click is refused with a prompt; the touch edition creates no rule. */
    @Test
    public void itemClickRefusedWithoutLicence() {
        // The override is stored before the broadcast, so the provider handles the click in the
        // touch edition.
        app.getSharedPreferences("max11_edition_debug", 0).edit().putString("edition_override", "touch").commit();
        // An explicit intent to the 3x2 provider carrying the launch action and the package under
        // pkg, which stands for a tap on a grid item.
        app.sendBroadcast(new Intent(app, FrameworkLauncherWidget3x2.class)
                .setAction("com.TALSATIA.ptt.action.FRAMEWORK_LAUNCH").putExtra("pkg", PKG));
        shadowOf(Looper.getMainLooper()).idle();

        // The toast tells the user to activate the desktop launcher feature first.
        assertEquals("请先激活「桌面启动器」功能", ShadowToast.getTextOfLatestToast());
        // hasRule is asked with a fresh PttRule for the same package and label.
        assertFalse(Bounds.hasRule(app, new PttRule(PKG, "Walkie")));
    }
}
