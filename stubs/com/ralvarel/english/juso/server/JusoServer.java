// Stand-in for the road-address (juso) search API, which is not reachable: a small HTTP server on
// 127.0.0.1 answering GET /addrlink/addrLinkApi.do?currentPage=&countPerPage=&keyword= in the
// API's JSON form {"results": {"common": {...}, "juso": [...]}} from juso_addresses.json (beside
// this file). An address matches when it holds every word of the keyword.
package com.ralvarel.english.juso.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The road-address search stand-in, paged by currentPage and countPerPage.
 */
public class JusoServer {
    public static final int PORT = 8790;
    public static final File DATA_FILE = new File("stubs/com/ralvarel/english/juso/server/juso_addresses.json");

    private final HttpServer server;
    private final File dataFile;

    public JusoServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/addrlink/addrLinkApi.do", this::handle);
    }

    /** Starts the server on the port of the fassdk_juso_search_url setting, with the shipped data file. */
    public static JusoServer start() throws IOException {
        JusoServer s = new JusoServer(PORT, DATA_FILE);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        // The query is read only for keyword, currentPage and countPerPage, so any approval key
        // (confmKey) and resultType sent are ignored and the answer is always JSON. The public
        // road-address API refuses requests without a valid approval key and answers in XML unless
        // resultType is json.
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        JsonObject common = new JsonObject();
        JsonArray page = new JsonArray();
        String keyword = query.getOrDefault("keyword", "").trim();
        int currentPage = parse(query.get("currentPage"), 1);
        int countPerPage = parse(query.get("countPerPage"), 10);
        if (keyword.isEmpty()) {
            common.addProperty("errorCode", "E0005");
            common.addProperty("errorMessage", "검색어가 입력되지 않았습니다.");
            common.addProperty("totalCount", "0");
        } else {
            List<JsonObject> found = search(keyword);
            int from = Math.max(0, (currentPage - 1) * countPerPage);
            for (int i = from; i < found.size() && i < from + countPerPage; i++) page.add(found.get(i));
            common.addProperty("errorCode", "0");
            common.addProperty("errorMessage", "정상");
            common.addProperty("totalCount", Integer.toString(found.size()));
        }
        common.addProperty("currentPage", Integer.toString(currentPage));
        common.addProperty("countPerPage", Integer.toString(countPerPage));
        JsonObject results = new JsonObject();
        results.add("common", common);
        results.add("juso", page);
        JsonObject answer = new JsonObject();
        answer.add("results", results);

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<JsonObject> search(String keyword) throws IOException {
        JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject juso = e.getAsJsonObject();
            String text = juso.get("roadAddr").getAsString() + " " + juso.get("jibunAddr").getAsString();
            boolean match = true;
            for (String word : keyword.split("\\s+")) match &= text.contains(word);
            if (match) found.add(juso);
        }
        return found;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }
}
