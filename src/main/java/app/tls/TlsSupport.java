package app.tls;

import org.conscrypt.Conscrypt;

public abstract class TlsSupport {

    /** Conscrypt 版本是否不低于 2.1.0 */
    public static boolean isVersionSupported() {
        Conscrypt.Version version = Conscrypt.version();
        boolean isMajorVersionGreater2;
        if (version.major() != 2) {
            isMajorVersionGreater2 = version.major() > 2;
        } else {
            if (version.minor() != 1) {
                isMajorVersionGreater2 = version.minor() > 1;
            } else {
                isMajorVersionGreater2 = version.patch() >= 0;
            }
        }
        return isMajorVersionGreater2;
    }

    public static boolean useConscrypt() {
        return ConscryptStatus.supported;
    }
}
