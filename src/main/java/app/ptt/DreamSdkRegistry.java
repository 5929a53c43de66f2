package app.ptt;

import android.content.Context;

import app.data.DataManager;
import app.license.SideKeyManager;

/**
 * The DreamSDK managers. Each is there only while the SDK is initialized, i.e. on a radio; on
 * other devices the getters return null.
 */
public final class DreamSdkRegistry {
    public static volatile SideKeyManager sideKeyManager;
    public static volatile DataManager dataManager;

    private DreamSdkRegistry() {
    }

    public static boolean ready() {
        DreamSdkHelper helper = DreamSdkHelper.getInstance();
        return helper != null && helper.initialized;
    }

    public static SideKeyManager getSideKeyManager() {
        if (!ready()) return null;
        if (sideKeyManager == null) {
            synchronized (SideKeyManager.class) {
                if (sideKeyManager == null) {
                    sideKeyManager = new SideKeyManager(DreamSdkHelper.appContext);
                }
            }
        }
        return sideKeyManager;
    }

    /** The radio's common manager (configuration, resources), reached through dsp_service. */
    public static Object getConfigManager() {
        if (!ready()) return null;
        return DreamSdkHelper.commonManager(DreamSdkHelper.appContext);
    }

    public static Object getEnsManager() {
        return getConfigManager();
    }

    /** The TFT screen is driven through the same common manager. */
    public static Object getTftsbManager() {
        return getConfigManager();
    }

    public static NbPttController getCallManager() {
        if (!ready() || !DreamSdkHelper.hasNbPtt()) return null;
        return DreamSdkHelper.getInstance().getNbController();
    }
}
