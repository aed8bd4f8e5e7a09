// Stand-in for the Google Play store pages, which are not reachable: a small HTTP server on
// 127.0.0.1 (fassdk_play_store_url) answering GET /store/apps/details?id= with an app's page (its
// og:title and og:image) from apps.json (beside this file), and GET /store/icon/<file> with the
// icons in icons/; an unknown app answers 404 as the store does.
package com.google.play.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The store: app pages by package from the data file, and their icons.
 */
public class PlayStoreServer {
    public static final int PORT = 8786;
    public static final File DATA_DIR = new File("stubs/com/google/play/server");

    private final HttpServer server;
    private final File dataDir;
    private final int port;

    public PlayStoreServer(int port, File dataDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/store/apps/details", this::handleDetails);
        server.createContext("/store/icon/", this::handleIcon);
    }

    /** Starts the server on the port of the fassdk_play_store_url setting, with the shipped data. */
    public static PlayStoreServer start() throws IOException {
        PlayStoreServer s = new PlayStoreServer(PORT, DATA_DIR);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleDetails(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        JSONObject app = null;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "apps.json").toPath()), StandardCharsets.UTF_8));
            app = id == null ? null : data.optJSONObject(id);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (app == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = escape(app.optString("name"));
        // The page carries only a title, og:title, og:image and a heading, far less than a real
        // store page, and its icon URL points back at this server over plain http rather than at
        // the store's own https image host.
        String icon = "http://127.0.0.1:" + port + "/store/icon/" + app.optString("icon");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title>"
                + "<meta property=\"og:title\" content=\"" + name + "\">"
                + "<meta property=\"og:image\" content=\"" + escape(icon) + "\">"
                + "</head><body><h1>" + name + "</h1></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void handleIcon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/store/icon/".length());
        File file = new File(new File(dataDir, "icons"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
