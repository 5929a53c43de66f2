/*
 * Decides whether a feature may be used from a static licence snapshot, which is refreshed from
 * ServiceHolder on each check. Server-sent capability tables live in volatile static fields that
 * are replaced as a whole rather than edited in place.
 */
package app.feature;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.LicenseState;
import app.ui.ToastRunnable;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能授权闸门。非核心功能只在授权管理器以签名令牌验证过的状态里（signed）、
 * 状态为 active / trial、未过期且对应位已置位时放行。
 */
public final class FeatureGate {
    /** 当前授权状态，由 ServiceHolder 从 LicenseManager 同步，永不为 null。 */
    public static volatile LicenseState license = LicenseState.empty();

    /** 服务端下发的功能表：bit → {名称, 描述}。 */
    public static volatile Map<Integer, String[]> capabilityCache = new ConcurrentHashMap<>();
    public static volatile boolean capabilityCacheLoaded = false;
    /** 服务端标记为核心的功能位（仅用于展示）。 */
    public static volatile Set<Integer> coreFeatureIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private FeatureGate() {}

    public static boolean isLicenseExpired() {
        long exp = license.expireAt;
        // expireAt is in epoch seconds, and 0 or below means no expiry. Example: exp=1000 with the
        // clock at 2000 s counts as expired.
        return exp > 0 && exp < System.currentTimeMillis() / 1000;
    }

    /** 服务端尚未下发核心功能表时，以内置的核心功能填充。 */
    public static void loadCoreFeatureIds(Context context) {
        // Fills the set only when it is empty. Assigning a fresh set means readers see either the
        // old set or the complete new one.
        if (!coreFeatureIds.isEmpty()) return;
        Set<Integer> ids = Collections.newSetFromMap(new ConcurrentHashMap<>());
        for (Feature f : Feature.values()) {
            if (f.core) ids.add(f.bitIndex);
        }
        coreFeatureIds = ids;
    }

    /** 静默判断功能是否可用。 */
    public static boolean isFeatureEnabled(Feature feature) {
        if (feature.core) return true;
        // Refreshes before reading, so a state change in LicenseManager is seen on the very next
        // check.
        ServiceHolder.INSTANCE.refreshLicense();
        LicenseState ls = license;
        if (!ls.signed) return false;
        if (!"active".equals(ls.state) && !"trial".equals(ls.state)) return false;
        if (isLicenseExpired()) return false;
        // The shift binds tighter than &. Example: featureBits 0b100 with LED at bitIndex 2 gives
        // (4 >> 2) & 1 = 1, so LED is enabled.
        return (ls.featureBits >> feature.bitIndex & 1L) != 0;
    }

    /** 判断功能是否可用，不可用时提示用户（可在小部件等非界面上下文中调用）。 */
    public static boolean requireFeature(Context context, Feature feature) {
        if (isFeatureEnabled(feature)) return true;
        // The toast is posted to the main looper, so requireFeature can be called from any thread.
        new Handler(Looper.getMainLooper()).post(
                new ToastRunnable(context, "请先激活「" + feature.title + "」功能", 1));
        return false;
    }
}
