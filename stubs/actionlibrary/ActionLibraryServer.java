/*
 * Stand-in for the online action library's server (outside the app). Serves GET
 * /api/action_library.php as {"data":[...]}, where the array is the content of
 * the data file it is given, read on every request. Plain JDK com.sun.net.httpserver, bound to 127.0.0.1.
 */
package actionlibrary;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ActionLibraryServer {
    public static final String PATH = "/api/action_library.php";

    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            String body = "{\"data\":"
                    + Files.readString(dataFile, StandardCharsets.UTF_8).trim() + "}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
