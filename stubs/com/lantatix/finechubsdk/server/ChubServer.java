// Stand-in for the maker's news hub server, which is not reachable: a small HTTP server on 127.0.0.1
// answering the news hub SDK's requests from news.json (beside this file): the config with the news
// categories, the news setting, the failure report, and the news lists by category and page.
package com.lantatix.finechubsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The news hub server:
 * GET chub/config → {"categories": [...]};
 * GET chub/news/setting → the data file's "newsSetting";
 * POST chub/failure → {} (the report is read and dropped);
 * GET chub/news/list?category=&page= → {"category", "page", "hasNext", "news": [...]}, PAGE_SIZE items
 * a page, newest first. Category "home" lists the news of every category.
 */
public class ChubServer {
    public static final int PORT = 8780;
    public static final int PAGE_SIZE = 5;
    public static final File DATA_FILE = new File("stubs/com/lantatix/finechubsdk/server/news.json");

    private final HttpServer server;
    private final File dataFile;

    public ChubServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/chub/config", exchange -> answer(exchange, () -> config().toString()));
        server.createContext("/chub/news/setting", exchange -> answer(exchange, () -> data().getJSONObject("newsSetting").toString()));
        server.createContext("/chub/failure", exchange -> answer(exchange, () -> {
            try (InputStream in = exchange.getRequestBody()) {
                new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            return "{}";
        }));
        server.createContext("/chub/news/list", exchange -> answer(exchange, () -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            return list(query.get("category"), query.get("page")).toString();
        }));
    }

    /** Starts the server on the port of the chub_server_url setting, with the shipped data file. */
    public static ChubServer start() throws IOException {
        ChubServer s = new ChubServer(PORT, DATA_FILE);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    JSONObject config() throws Exception {
        return new JSONObject().put("categories", data().getJSONArray("categories"));
    }

    /** One page (from 1) of the category's news. */
    JSONObject list(String category, String page) throws Exception {
        if (category == null || category.isEmpty()) {
            throw new IllegalArgumentException("category is required");
        }
        int pageNo = page == null ? 1 : Integer.parseInt(page);
        if (pageNo < 1) {
            throw new IllegalArgumentException("page starts at 1");
        }
        JSONArray all = data().getJSONArray("news");
        JSONArray matched = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject news = all.getJSONObject(i);
            if ("home".equals(category) || category.equals(news.optString("category"))) {
                matched.put(news);
            }
        }
        JSONArray result = new JSONArray();
        int from = (pageNo - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, matched.length()); i++) {
            result.put(matched.getJSONObject(i));
        }
        return new JSONObject()
                .put("category", category)
                .put("page", pageNo)
                .put("hasNext", from + PAGE_SIZE < matched.length())
                .put("news", result);
    }

    private JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    private interface Body {
        String get() throws Exception;
    }

    private static void answer(HttpExchange exchange, Body body) throws IOException {
        int code = 200;
        String text;
        try {
            text = body.get();
        } catch (Exception e) {
            code = 400;
            text = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
