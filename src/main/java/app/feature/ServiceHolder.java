package app.feature;

import android.content.Context;

import app.api.LicenseManager;
import app.api.LicenseState;

/** 持有授权管理器：首次 init 时创建并启动 LicenseManager，并把其状态同步到 FeatureGate。 */
public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    public volatile LicenseManager manager;

    private ServiceHolder() {}

    public synchronized void init(Context context) {
        if (manager == null) {
            LicenseManager m = LicenseManager.getInstance(context.getApplicationContext());
            m.start();
            manager = m;
        }
        refreshLicense();
    }

    /** FeatureGate.license takes the state the manager holds (verified from its signed token or not). */
    public void refreshLicense() {
        LicenseManager m = manager;
        if (m != null) {
            FeatureGate.license = (LicenseState) m.licenseState.get();
        }
    }
}
