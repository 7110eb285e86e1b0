package stubs.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the offer-wall API, which can't be had here: serves GET /v1/offerwall-apps/app/init
 * on a free loopback port. The app-key header is looked up in a data file of apps (a JSON object
 * keyed by app key, each app with its page "url" and its "app_config"), and that app is the answer;
 * an unknown or missing key gets a 4xx with {"error": ..., "err_code": ...}.
 */
public final class OfferWallApiStub implements AutoCloseable {
    public static final String INIT_PATH = "/v1/offerwall-apps/app/init";

    private final JsonObject apps;
    private final HttpServer server;

    public OfferWallApiStub(Reader appsJson) throws IOException {
        apps = JsonParser.parseReader(appsJson).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the SDK's offerwall.api.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("app-key");
        if (!INIT_PATH.equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, error("Not found: " + exchange.getRequestURI().getPath(), 404));
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("Method not allowed: " + exchange.getRequestMethod(), 405));
        } else if (key == null || key.isEmpty()) {
            send(exchange, 400, error("The app-key header is missing.", 1001));
        } else if (!apps.has(key)) {
            send(exchange, 401, error("No app is registered for the key " + key + ".", 1002));
        } else {
            send(exchange, 200, apps.get(key).toString());
        }
    }

    private static String error(String message, int code) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        body.addProperty("err_code", code);
        return body.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
