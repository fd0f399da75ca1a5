// A small working stand-in for the inventory server (not the real server), for tests and local
// runs of the app. On the JDK's own HTTP server it serves the one address the app uses,
// POST /app/api/user?apikey=...&token=...&apiname=...&deviceid=..., answering every call with
// HTTP 200 and {"code": N, "data": ...}; any other path gets HTTP 404.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class InventoryServer {

    private static final String PATH = "/app/api/user";

    private final HttpServer server;
    private final Store store;

    private InventoryServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) with its state read from seed. */
    public static InventoryServer start(int port, Path seed) {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            Store store = new Store(Store.GSON.fromJson(reader, Model.Seed.class));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            InventoryServer inventoryServer = new InventoryServer(server, store);
            // No executor: calls are handled one at a time on the server's own thread.
            server.createContext(PATH, inventoryServer::handle);
            server.start();
            return inventoryServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The back office deleting a product (for tests): the next listProduct carries the deletion. */
    public void deleteProduct(long productId) {
        store.deleteProduct(productId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The context also takes in /app/api/user/...; only the exact path exists.
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "text/html", "<h1>404 Not Found</h1>No context found for request");
                return;
            }
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.putIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    store.answer(query.get("apiname"), query.get("token"), query.get("deviceid"), body));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java stubserver.InventoryServer [port, default 8080] [seed, default stubs/server/seed.json] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println(start(port, seed).baseUrl());
    }
}
