/*
 * Checks whether a socket is supported and creates a TlsPlatform for it.
 */
package app.tls2;

import javax.net.ssl.SSLSocket;

public interface TlsPlatformFactory {
    boolean isSupported(SSLSocket socket);
    TlsPlatform create(SSLSocket socket);
}
