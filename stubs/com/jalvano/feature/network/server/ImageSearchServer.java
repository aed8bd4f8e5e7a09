// Stand-in for the image search server the English word card asks for pictures of a word
// (FineAppImageSearchClient), which is not reachable: a small HTTP server on 127.0.0.1 answering
// GET /image/search?q=<word> with {"images":[{"imageUrl":...}]} for the word's pictures listed in
// image_words.json (beside this file), and GET /image/file/<name> with that picture from images/.
package com.jalvano.feature.network.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
 * The image search server: a word's pictures by the data file, no pictures for other words.
 */
public class ImageSearchServer {
    public static final int PORT = 8788;
    public static final File DIR = new File("stubs/com/jalvano/feature/network/server");

    private final HttpServer server;
    private final File dir;
    private final int port;

    public ImageSearchServer(int port, File dir) throws IOException {
        this.port = port;
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/image/search", this::handleSearch);
        server.createContext("/image/file/", this::handleFile);
    }

    /** Starts the server on the port of the fassdk_image_search_url setting, with the shipped data. */
    public static ImageSearchServer start() throws IOException {
        ImageSearchServer s = new ImageSearchServer(PORT, DIR);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleSearch(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            String raw = exchange.getRequestURI().getRawQuery();
            String word = raw != null && raw.startsWith("q=") ? URLDecoder.decode(raw.substring(2), "UTF-8") : "";
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "image_words.json").toPath()), StandardCharsets.UTF_8));
            JSONArray files = data.optJSONArray(word.trim().toLowerCase());
            JSONArray images = new JSONArray();
            for (int i = 0; files != null && i < files.length(); i++) {
                images.put(new JSONObject().put("imageUrl", "http://127.0.0.1:" + port + "/image/file/" + files.getString(i)));
            }
            body = new JSONObject().put("images", images).toString();
        } catch (Exception e) {
            code = 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        send(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/image/file/".length());
        File file = new File(new File(dir, "images"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
