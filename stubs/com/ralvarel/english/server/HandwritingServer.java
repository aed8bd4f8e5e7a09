// Stand-in for the handwriting recogniser HandWriting posts to, which is not reachable: a small
// HTTP server on 127.0.0.1 answering POST /inputtools/request in the recogniser's reply form
// ["SUCCESS",[["<id>",[candidates...]]]]. It does not read shapes: its candidates are the words of
// handwriting_words.json (beside this file) for the request's language whose letter count is
// nearest the number of strokes written (none for no strokes).
package com.ralvarel.english.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The handwriting recogniser stand-in: up to 5 candidates, nearest letter count first, then in
 * the data file's order.
 */
public class HandwritingServer {
    public static final int PORT = 8787;
    public static final File DATA_FILE = new File("stubs/com/ralvarel/english/server/handwriting_words.json");
    private static final int MAX_CANDIDATES = 5;

    private final HttpServer server;
    private final File dataFile;
    private int requestId = 0;

    public HandwritingServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/inputtools/request", this::handleRequest);
    }

    /** Starts the server on the port of the fassdk_handwriting_url setting, with the shipped data file. */
    public static HandwritingServer start() throws IOException {
        HandwritingServer s = new HandwritingServer(PORT, DATA_FILE);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleRequest(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) throw new IllegalArgumentException("POST only");
            JSONObject request = new JSONObject(read(exchange.getRequestBody())).getJSONArray("requests").getJSONObject(0);
            JSONArray result = new JSONArray();
            result.put("hw" + (++requestId));
            result.put(new JSONArray(recognise(request.getString("language"), request.getJSONArray("ink").length())));
            body = new JSONArray().put("SUCCESS").put(new JSONArray().put(result)).toString();
        } catch (Exception e) {
            code = 400;
            body = new JSONArray().put("FAILED_TO_PARSE_REQUEST_BODY").toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The language's words nearest strokes letters long. */
    List<String> recognise(String language, int strokes) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray words = data.optJSONArray(language.split("[-_]")[0]);
        List<String> list = new ArrayList<>();
        if (strokes == 0) return list;
        for (int i = 0; words != null && i < words.length(); i++) list.add(words.getString(i));
        list.sort((a, b) -> Integer.compare(Math.abs(a.codePointCount(0, a.length()) - strokes),
                Math.abs(b.codePointCount(0, b.length()) - strokes)));
        return list.subList(0, Math.min(MAX_CANDIDATES, list.size()));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
