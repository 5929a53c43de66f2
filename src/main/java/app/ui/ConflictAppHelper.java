/*
 * Finds blacklisted packages other than a given target that are currently running, and resolves
 * the conflict before a task starts. checkConflictingApps gathers the running packages through
 * AppRuntime. From an Activity it asks the user in a dialog; from any other context it kills the
 * packages and runs the task at once. forceStopApps and forceStopApp both ask ActivityManager to
 * kill background processes, then open the system app-details screen so the user can stop the app
 * by hand. If that screen cannot be started, they show a toast instead.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.AppUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ptt.AppRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class ConflictAppHelper {
    /**
     * Returns true when another blacklisted app is running. In that case the task is left to the
     * dialog or run here, so the caller must not run it too. A null targetPackage skips the scan and
     * always returns false.
     */
    public static boolean checkConflictingApps(Context context, String targetPackage, KeyListener task) {
        // The blacklist is reloaded on every call. It is a HashSet, so the order of the listed
        // conflicts is not fixed.
        HashSet<String> blacklist = AppRuntime.loadBlacklist(context);
        // This raw list of package-name strings is passed on as is, to the positive-button handler
        // or to forceStopApps.
        ArrayList arrayList = new ArrayList();
        if (targetPackage != null) {
            for (String pkg : blacklist) {
                // The package named by targetPackage is never reported as a conflict, even if it is
                // blacklisted.
                if (!pkg.equals(targetPackage) && AppRuntime.isProcessRunning(context, pkg)) {
                    arrayList.add(pkg);
                }
            }
        }
        // The list is empty when targetPackage is null, the blacklist is empty, or no listed
        // package is running. The caller then runs the task itself.
        if (arrayList.isEmpty()) {
            return false;
        }
        // An AlertDialog needs an Activity. Other contexts, such as a service, take the path
        // without user interaction.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            StringBuilder sb = new StringBuilder();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                // Each conflict becomes one bullet line holding the app label rather than the raw
                // package name.
                sb.append("• ").append(AppUtils.getAppLabel(activity, (String) it.next())).append("\n");
            }
            // The task is not run here. It goes to the negative-button handler (mode 2), and the
            // package list goes to the positive-button handler (mode 0).
            new AlertDialog.Builder(activity).setTitle("⚠ 检测到冲突 APP 正在运行").setMessage("以下多广播黑名单 APP 仍在运行，可能与当前 POC 串音，建议先关闭：\n\n" + sb).setNegativeButton("仍然启动", new DialogClickHandler(2, task)).setPositiveButton("去关闭", new DataDialogClickHandler(arrayList, 0, activity)).show();
        } else {
            // Without a dialog, the apps are killed and the task starts right away. It does not
            // wait for the processes to exit.
            forceStopApps(context, arrayList);
            Toast.makeText(context, "检测到冲突APP运行中，已尝试关闭", Toast.LENGTH_LONG).show();
            task.execute();
        }
        return true;
    }

    public static void forceStopApps(Context context, List list) {
        // A null service skips the kill step, but the settings screen is still opened.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                try {
                    // Each failure is swallowed on its own, so one package that cannot be killed
                    // does not stop the rest.
                    activityManager.killBackgroundProcesses((String) it.next());
                } catch (Throwable unused) {
                }
            }
        }
        // Only the first package's details screen is opened. With several conflicts, the others
        // get no settings screen.
        if (!list.isEmpty()) {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + ((String) list.get(0))));
                // NEW_TASK is needed because this method is also reached with a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Toast.makeText(context, "已尝试关闭，若仍串音请在系统设置中强制停止", Toast.LENGTH_LONG).show();
            } catch (Throwable unused2) {
                Toast.makeText(context, "请到系统设置中手动关闭冲突 APP", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void forceStopApp(AppCompatActivity appCompatActivity, String packageName) {
        // A null or empty name does nothing at all: no kill, no screen, no toast.
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) appCompatActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                activityManager.killBackgroundProcesses(packageName);
            } catch (Throwable unused) {
            }
        }
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appCompatActivity.startActivity(intent);
            Toast.makeText(appCompatActivity, "已尝试强制停止：" + AppUtils.getAppLabel(appCompatActivity, packageName), Toast.LENGTH_LONG).show();
        } catch (Throwable unused2) {
            Toast.makeText(appCompatActivity, "请到系统设置中手动强制停止", Toast.LENGTH_LONG).show();
        }
    }
}
