// Stand-in for the Google Forms form in which users send in commonsense items, which is not
// reachable: a small HTTP server on 127.0.0.1 (fassdk_commonsense_report_url) that shows the form
// on GET /commonsense/report and on POST keeps the answers (title, content, name) it is sent.
package com.google.forms.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The report form: GET shows it, POST stores one answer (the form fields) and thanks the sender.
 */
public class ReportFormServer {
    public static final int PORT = 8785;

    private static final String FORM = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>상식 제보하기</title></head><body>"
            + "<h3>상식 제보하기</h3><form method=\"post\" action=\"/commonsense/report\">"
            + "<p>제목<br><input name=\"title\" required></p>"
            + "<p>내용<br><textarea name=\"content\" rows=\"6\" required></textarea></p>"
            + "<p>이름(선택)<br><input name=\"name\"></p>"
            + "<p><button type=\"submit\">보내기</button></p></form></body></html>";
    private static final String THANKS = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
            + "<h3>제보해 주셔서 감사합니다.</h3></body></html>";

    private final HttpServer server;
    private final List<Map<String, String>> answers = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public ReportFormServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/commonsense/report", this::handle);
    }

    /** Starts the server on the port of the fassdk_commonsense_report_url setting. */
    public static ReportFormServer start() throws IOException {
        ReportFormServer s = new ReportFormServer(PORT);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The answers sent so far, oldest first. */
    public List<Map<String, String>> getAnswers() {
        return new ArrayList<>(answers);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body = FORM;
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            Map<String, String> fields;
            try (InputStream in = exchange.getRequestBody()) {
                fields = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String title = fields.get("title");
            String content = fields.get("content");
            if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
                code = 400;
            } else {
                answers.add(fields);
                body = THANKS;
            }
        } else if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            code = 405;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
