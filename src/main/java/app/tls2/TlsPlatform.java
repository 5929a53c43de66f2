/*
 * Per-socket TLS hook that checks support, applies SNI and ALPN settings, and reports the selected
 * protocol.
 */
package app.tls2;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface TlsPlatform {
    boolean isSupported(SSLSocket socket);
    String selectProtocol(SSLSocket socket);
    boolean isAvailable();
    void configure(SSLSocket socket, String sni, List alpnProtos);
}
