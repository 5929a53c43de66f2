/*
 * Stand-in for the licence server (default https://license.example): a plain JDK HTTP server on
 * 127.0.0.1 that refuses every call (register, poll, bind, anything else) with HTTP 403 and a
 * {code, msg} body naming the refused path. It never issues a device id or a token. Tests and the
 * start point the app's "license_server_url" setting at url().
 */
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LicenceServerStandIn {
    private final HttpServer server;

    /** Starts on the given port of 127.0.0.1 (0 picks a free one). */
    public LicenceServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().replace("\"", "");
            UpdateServerStandIn.send(exchange, 403, "{\"code\":403,\"msg\":\"refused: " + path + "\"}");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
