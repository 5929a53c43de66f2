/*
 * Runnable that shows a version check result on the upgrade activity, first re-enabling the check
 * button. When forceUpgrade is set and a URL exists, it stores the URL and version on the activity
 * and turns the button into "下载并安装". Without a URL it shows an error. Otherwise it reports that
 * the app is up to date. All string fields must be non-null, because isEmpty is called on them.
 */
package app.ptt;

import android.widget.Toast;

import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;

/** 更新状态。渲染版本检查结果。 */
public final class UpgradeStatusUpdater implements Runnable {
    public final HytAppUpgradeActivity activity;
    public final boolean forceUpgrade;
    public final String downloadUrl;
    public final String latestVersion;
    public final int upgradeType;
    public final String releaseNotes;

    public UpgradeStatusUpdater(HytAppUpgradeActivity activity,
                          boolean forceUpgrade, String downloadUrl,
                          String latestVersion, int upgradeType,
                          String releaseNotes) {
        this.activity = activity;
        this.forceUpgrade = forceUpgrade;
        this.downloadUrl = downloadUrl;
        this.latestVersion = latestVersion;
        this.upgradeType = upgradeType;
        this.releaseNotes = releaseNotes;
    }

    @Override
    public void run() {
        activity.checkUpdateButton.setEnabled(true);

        if (forceUpgrade && !downloadUrl.isEmpty()) {
            activity.downloadUrl = downloadUrl;
            activity.latestVersion = latestVersion;
            activity.checkUpdateButton.setText("下载并安装");

            // upgradeType 1 adds the mandatory prefix and an extra reminder line. For example,
            // type 1, version "2.0" and empty notes give "【强制升级】2.0\n请尽快升级到指定版本".
            String prefix = upgradeType == 1 ? "【强制升级】" : "发现新版本 ";
            StringBuilder info = new StringBuilder();
            info.append(prefix).append(latestVersion);
            if (!releaseNotes.isEmpty()) {
                info.append("\n").append(releaseNotes);
            }
            if (upgradeType == 1) {
                info.append("\n请尽快升级到指定版本");
            }
            activity.updateInfoView.setText(info.toString());
        } else if (forceUpgrade && downloadUrl.isEmpty()) {
            String prefix = upgradeType == 1 ? "【强制升级】" : "发现新版本 ";
            activity.updateInfoView.setText(prefix + latestVersion + "，但缺少下载地址，请联系管理员");
            Toast.makeText(activity, "缺少安装包地址", Toast.LENGTH_SHORT).show();
        } else {
            String info = "当前已是最新版本";
            // The version is appended only when one is known, so an empty latestVersion shows the
            // bare message.
            if (!latestVersion.isEmpty()) {
                info += android.support.v4.app.StringPrefsUtil.concat("（", latestVersion, "）");
            }
            activity.updateInfoView.setText(info);
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
