// Stand-in for the game's rank server, which is not reachable: a small HTTP server on 127.0.0.1
// keeping players, unlocked trophies, favourites, comments, page visits and winner addresses in
// memory. POST /rank/<op> with a JSON body is answered by {"result": 0 or an error code,
// "message", "data"}, the form RankInfoManager parses. It runs no weekly ranking, so no player has
// ranking achievements.
package study.english.core.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rank server stand-in. Error codes: 1 bad request, 2 missing field, 3 unknown player.
 */
public class RankServer {
    public static final int PORT = 8789;

    private final HttpServer server;
    /** Players by lower-cased id. */
    private final Map<String, JsonObject> players = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> trophies = new HashMap<>();
    private final Map<String, List<JsonObject>> favorites = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Integer> visits = new HashMap<>();
    public final List<JsonObject> winners = new ArrayList<>();

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public RankServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rank/", this::handle);
    }

    /** Starts the server on the port of the fassdk_rank_server_url setting, with no players. */
    public static RankServer start() throws IOException {
        RankServer s = new RankServer(PORT);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) throw new Failure(1, "POST only");
            String op = exchange.getRequestURI().getPath().substring("/rank/".length());
            JsonObject body;
            try {
                body = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
            } catch (Exception e) {
                throw new Failure(1, "body is no JSON object");
            }
            JsonElement data;
            synchronized (this) {
                data = answer(op, body);
            }
            answer.addProperty("result", 0);
            answer.addProperty("message", "OK");
            answer.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Failure f) {
            answer.addProperty("result", f.code);
            answer.addProperty("message", f.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String op, JsonObject body) throws Failure {
        switch (op) {
            case "player/get":
                return players.get(key(text(body, "player_id")));
            case "player/update": {
                String id = text(body, "player_id");
                JsonObject player = new JsonObject();
                player.addProperty("player_id", id);
                player.addProperty("player_name", text(body, "player_name"));
                player.addProperty("score", body.has("score") ? body.get("score").getAsLong() : 0L);
                players.put(key(id), player);
                return player;
            }
            case "player/delete": {
                String k = key(player(body, "player_id").get("player_id").getAsString());
                players.remove(k);
                trophies.remove(k);
                favorites.remove(k);
                comments.remove(k);
                visits.remove(k);
                return null;
            }
            case "achievement/get": {
                JsonObject player = player(body, "player_id");
                String k = key(player.get("player_id").getAsString());
                JsonObject list = new JsonObject();
                list.add("player", player);
                list.add("achievement_ranking", new JsonArray());
                list.add("achievement_trophy", array(trophies.get(k)));
                list.add("favorite", withPlayers(favorites.get(k)));
                list.add("comment", withPlayers(comments.get(k)));
                return list;
            }
            case "achievement/unlock": {
                String k = key(player(body, "player_id").get("player_id").getAsString());
                if (!body.has("achievement") || !body.get("achievement").isJsonObject()) throw new Failure(2, "achievement missing");
                JsonObject achievement = body.getAsJsonObject("achievement").deepCopy();
                String id = text(achievement, "achievementID");
                List<JsonObject> list = trophies.computeIfAbsent(k, x -> new ArrayList<>());
                for (JsonObject a : list) {
                    if (id.equals(a.get("achievementID").getAsString())) return a;
                }
                achievement.addProperty("unlock_date", System.currentTimeMillis());
                list.add(achievement);
                return achievement;
            }
            case "comment/add": {
                String k = key(player(body, "player_id").get("player_id").getAsString());
                String from = player(body, "from_player_id").get("player_id").getAsString();
                JsonObject comment = new JsonObject();
                comment.addProperty("from_player_id", from);
                comment.addProperty("comment", text(body, "comment"));
                comment.addProperty("register_date", System.currentTimeMillis());
                comments.computeIfAbsent(k, x -> new ArrayList<>()).add(comment);
                return withPlayers(comments.get(k));
            }
            case "favorite/add":
            case "favorite/delete": {
                String k = key(player(body, "player_id").get("player_id").getAsString());
                String from = player(body, "from_player_id").get("player_id").getAsString();
                List<JsonObject> list = favorites.computeIfAbsent(k, x -> new ArrayList<>());
                list.removeIf(f -> from.equalsIgnoreCase(f.get("from_player_id").getAsString()));
                if (op.equals("favorite/add")) {
                    JsonObject favorite = new JsonObject();
                    favorite.addProperty("from_player_id", from);
                    favorite.addProperty("register_date", System.currentTimeMillis());
                    list.add(favorite);
                }
                return withPlayers(list);
            }
            case "visit/add": {
                String k = key(player(body, "player_id").get("player_id").getAsString());
                player(body, "from_player_id");
                visits.merge(k, 1, Integer::sum);
                return new Gson().toJsonTree(visits.get(k));
            }
            case "visit/get": {
                String k = key(player(body, "player_id").get("player_id").getAsString());
                return new Gson().toJsonTree(visits.getOrDefault(k, 0));
            }
            case "winner/address": {
                player(body, "player_id");
                for (String field : new String[]{"player_name", "address", "address_detail", "phone"}) text(body, field);
                winners.add(body.deepCopy());
                return null;
            }
            default:
                throw new Failure(1, "unknown request " + op);
        }
    }

    private static String key(String id) {
        return id.toLowerCase(java.util.Locale.ROOT);
    }

    private static String text(JsonObject body, String field) throws Failure {
        JsonElement e = body.get(field);
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) throw new Failure(2, field + " missing");
        return e.getAsString();
    }

    private JsonObject player(JsonObject body, String field) throws Failure {
        JsonObject player = players.get(key(text(body, field)));
        if (player == null) throw new Failure(3, "unknown player " + body.get(field).getAsString());
        return player;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        if (list != null) for (JsonObject o : list) array.add(o);
        return array;
    }

    /** Favourites or comments with their sender's player (null once the sender is deleted). */
    private JsonArray withPlayers(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        if (list == null) return array;
        for (JsonObject o : list) {
            JsonObject copy = o.deepCopy();
            JsonObject from = players.get(key(o.get("from_player_id").getAsString()));
            copy.add("from_player", from == null ? JsonNull.INSTANCE : from);
            array.add(copy);
        }
        return array;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
