// Stand-in for the maker's notice server, which is not reachable: a small HTTP server on 127.0.0.1
// answering GET /notice/list?package=&version= with the notices of notices.json (beside this file)
// that are for that app package and whose version range holds that version.
package com.lantatix.notice.server;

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
import java.util.HashMap;
import java.util.Map;

/**
 * The notice server: the data file maps app packages to their notices, each with an optional
 * minAppVersion/maxAppVersion; a request gets the notices of its package whose range holds its version.
 */
public class NoticeServer {
    public static final int PORT = 8781;
    public static final File DATA_FILE = new File("stubs/com/lantatix/notice/server/notices.json");

    private final HttpServer server;
    private final File dataFile;

    public NoticeServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/notice/list", this::handleList);
    }

    /** Starts the server on the port of the notice_server_url setting, with the shipped data file. */
    public static NoticeServer start() throws IOException {
        NoticeServer s = new NoticeServer(PORT, DATA_FILE);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleList(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        try {
            body = list(query.get("package"), query.get("version")).toString();
        } catch (Exception e) {
            code = 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The notices of the package whose version range holds the version. */
    JSONArray list(String pkg, String version) throws Exception {
        if (pkg == null || version == null) {
            throw new IllegalArgumentException("package and version are required");
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray all = data.optJSONArray(pkg);
        JSONArray result = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject notice = all.getJSONObject(i);
            String min = notice.optString("minAppVersion", "");
            String max = notice.optString("maxAppVersion", "");
            if ((min.isEmpty() || compare(version, min) >= 0) && (max.isEmpty() || compare(version, max) <= 0)) {
                result.put(notice);
            }
        }
        return result;
    }

    /** Compares dotted versions part by part as numbers; missing parts are 0. */
    static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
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
