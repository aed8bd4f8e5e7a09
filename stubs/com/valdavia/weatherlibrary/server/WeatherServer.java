// Stand-in for the weather server, which is not reachable: a small HTTP server on 127.0.0.1
// answering the 14 POST endpoints of WeatherRetrofitService in the forms the app parses
// (resultCode "0000") and the two GET geocoder searches of GeocoderApi. Each answer is computed from the request (coordinates, time, language,
// scope) and the places, observations and fine dust stations of weather-data.json beside this file.
package com.valdavia.weatherlibrary.server;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The weather at a point is the observation of the nearest place, varied by the hour of the day in
 * that place's time zone (lowest at 03:00, highest at 15:00) and by day for the forecasts; sunrise
 * and sunset come from the latitude and the date, the moon age from the date. Korean texts for
 * langCode "ko", English otherwise.
 */
public class WeatherServer {
    public static final int PORT = 8782;
    public static final File DATA_FILE = new File("stubs/com/valdavia/weatherlibrary/server/weather-data.json");

    private static final String[] PATHS = {
            "weather/airQuality", "weather/clothing", "weather/notification/life", "weather/local/past",
            "weather/map", "weather/forecast", "weather/forecast/detail", "weather/forecast/indices/all",
            "weather/place/text", "weather/airflow/get", "weather/fineDust/station",
            "weather/fineDust/station/country", "pollen/get", "pollen/notification"};

    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final HttpServer server;
    private final File dataFile;

    public WeatherServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String path : PATHS) {
            server.createContext("/" + path, exchange -> handle(exchange, path));
        }
        server.createContext("/pollen/map", this::handlePollenMap);
        server.createContext("/embed2.html", this::handleEmbedMap);
        server.createContext("/geocode/district", exchange -> handleGeocode(exchange, false));
        server.createContext("/geocode/touristSite", exchange -> handleGeocode(exchange, true));
    }

    /** The pollen map page the pollen answer links to: today's pollen grade of each place. */
    private void handlePollenMap(HttpExchange exchange) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(p.get("timezone").getAsString()));
            JsonObject day = pollenDay(p.getAsJsonObject("obs"), now.toLocalDate(), 0, true, false);
            html.append("<tr><td>").append(p.get("ko").getAsString()).append("</td><td>")
                    .append(day.get("gradeName").getAsString()).append("</td></tr>");
        }
        byte[] bytes = html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The rain and wind map page the weather map embeds (GET embed2.html?lat=&lon=&overlay=rain|wind&metricWind=&metricTemp=):
     * the data's places within 1000 km of the centre, nearest first, with the rain (chance and mm) or the wind (speed in the
     * asked unit, direction) at this hour in each place's time zone.
     */
    private void handleEmbedMap(HttpExchange exchange) throws IOException {
        java.util.Map<String, String> q = new java.util.HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        double lat = Double.parseDouble(q.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(q.getOrDefault("lon", "0"));
        boolean wind = "wind".equals(q.get("overlay"));
        String unit = q.getOrDefault("metricWind", "m/s");
        double factor = "km/h".equals(unit) ? 3.6 : "mph".equals(unit) ? 2.23694 : "kt".equals(unit) ? 1.94384 : 1.0;
        if (factor == 1.0) {
            unit = "m/s";
        }
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (distanceKm(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) <= 1000) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> distanceKm(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble())));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3 id=\"overlay\">")
                .append(wind ? "wind" : "rain").append("</h3><table>");
        for (JsonObject p : near) {
            JsonObject obs = p.getAsJsonObject("obs");
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(p.get("timezone").getAsString()));
            html.append("<tr><td>").append(p.get("ko").getAsString()).append("</td><td>");
            if (wind) {
                html.append(String.format(Locale.US, "%.1f %s %d°", obs.get("windSpeed").getAsDouble() * factor, unit, obs.get("vec").getAsInt()));
            } else {
                int code = dayCode(obs, 0, isNight(now, sunTimes(p, now.toLocalDate())));
                html.append(rainChance(code)).append("% ").append(precipitation(code)).append(" mm");
            }
            html.append("</td></tr>");
        }
        byte[] bytes = html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server on the port of the weather_server_url setting, with the shipped data file. */
    public static WeatherServer start() throws IOException {
        return start(DATA_FILE);
    }

    /** The same with another data file. */
    public static WeatherServer start(File dataFile) throws IOException {
        WeatherServer s = new WeatherServer(PORT, dataFile);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, String path) throws IOException {
        int code = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                body = result("9001", "POST only").toString();
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject request = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                body = answer(path, request).toString();
            }
        } catch (Exception e) {
            code = 400;
            body = result("9000", String.valueOf(e.getMessage())).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The geocoder searches (GET ?query=): the places of the data whose Korean or English name
     * holds the query, with their coordinates, in the geocoder's form (response.status "OK" or
     * "NOT_FOUND", response.result.items[] with id, title, point x/y). The data holds no tourist
     * sites, so that search finds none.
     */
    private void handleGeocode(HttpExchange exchange, boolean touristSite) throws IOException {
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith("query=")) {
                    query = java.net.URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8.name());
                }
            }
        }
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray items = new JsonArray();
        String k = query.trim().toLowerCase(Locale.ROOT);
        if (!touristSite && !k.isEmpty()) {
            for (JsonElement e : data.getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("ko").getAsString().toLowerCase(Locale.ROOT).contains(k) || p.get("en").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", p.get("placeId").getAsString());
                    item.addProperty("title", p.get("ko").getAsString());
                    JsonObject point = new JsonObject();
                    point.addProperty("x", p.get("longitude").getAsDouble());
                    point.addProperty("y", p.get("latitude").getAsDouble());
                    item.add("point", point);
                    items.add(item);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", items.size() > 0 ? "OK" : "NOT_FOUND");
        JsonObject result = new JsonObject();
        result.add("items", items);
        response.add("result", result);
        JsonObject body = new JsonObject();
        body.add("response", response);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    JsonObject answer(String path, JsonObject request) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray places = data.getAsJsonArray("places");
        JsonArray stations = data.getAsJsonArray("stations");
        boolean ko = "ko".equals(str(request, "langCode", "ko"));
        switch (path) {
            case "weather/place/text":
                return placeSearch(places, str(request, "keyword", ""), str(request, "limitByCountry", null), ko);
            case "weather/map":
                return nationwide(data.getAsJsonArray("nationwide"));
            case "weather/fineDust/station":
                return stations(stations, places, dbl(request, "lat"), dbl(request, "lng"), request.has("radius") ? dbl(request, "radius") : 10.0);
            case "weather/fineDust/station/country":
                return stations(stations, places, Double.NaN, Double.NaN, Double.MAX_VALUE);
            case "weather/airflow/get":
                return airflow(places);
            default:
                break;
        }
        if (!request.has("lat") || !request.has("lng")) {
            return result("1001", "lat and lng are required");
        }
        double lat = dbl(request, "lat");
        double lng = dbl(request, "lng");
        JsonObject place = nearest(places, lat, lng);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(place.get("timezone").getAsString()));
        switch (path) {
            case "weather/forecast":
                return weather(place, now, ko, false, new JsonArray(), null);
            case "weather/forecast/detail":
                return weather(place, now, ko, true, request.has("scope") ? request.getAsJsonArray("scope") : new JsonArray(),
                        request.has("fvrIndices") ? request.getAsJsonArray("fvrIndices") : null);
            case "weather/airQuality": {
                JsonObject r = result("0000", "success");
                r.add("data", airQualityHourly(place.getAsJsonObject("obs"), now, ko));
                return r;
            }
            case "weather/clothing": {
                JsonObject r = result("0000", "success");
                JsonObject d = new JsonObject();
                d.add("clothing", clothing(place.getAsJsonObject("obs"), now, ko));
                r.add("data", d);
                return r;
            }
            case "weather/forecast/indices/all": {
                JsonObject r = result("0000", "success");
                r.add("indices", indices(place.getAsJsonObject("obs"), now, null));
                return r;
            }
            case "weather/notification/life":
                return lifeNotification(place, now, ko);
            case "weather/local/past":
                return past(place, now);
            case "pollen/get":
                return pollen(place, now, ko);
            case "pollen/notification":
                return pollenNotification(place, now, ko);
            default:
                return result("9002", "unknown path " + path);
        }
    }

    // ---- weather ----

    private JsonObject weather(JsonObject place, ZonedDateTime now, boolean ko, boolean detail, JsonArray scope, JsonArray favorites) {
        JsonObject obs = place.getAsJsonObject("obs");
        JsonObject r = result("0000", "success");
        int hour = now.getHour();
        LocalDate today = now.toLocalDate();
        String[] sun = sunTimes(place, today);
        boolean night = isNight(now, sun);
        int code = dayCode(obs, 0, night);
        r.addProperty("addressText", name(place, ko));
        r.addProperty("timezone", place.get("timezone").getAsString());
        r.addProperty("baseTime", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
        r.addProperty("curTemp", round1(temp(obs, 0, hour)));
        r.addProperty("maxTemp", round1(temp(obs, 0, 15)));
        r.addProperty("minTemp", round1(temp(obs, 0, 3)));
        // the same hour yesterday: the day before is 1.2 degrees off the day's pattern
        r.addProperty("temperatureChange", round1(temp(obs, 0, hour) - temp(obs, -1, hour)));
        r.addProperty("sensibleTemperature", round1(sensible(temp(obs, 0, hour), obs.get("windSpeed").getAsDouble(), obs.get("humidity").getAsInt())));
        r.addProperty("weatherStateCode", code);
        r.addProperty("lunAge", moonAge(today));
        r.addProperty("curHumidity", obs.get("humidity").getAsInt());
        r.addProperty("humidityChange", 3);
        r.addProperty("curPrecipitation", precipitation(code));
        JsonObject chance = new JsonObject();
        chance.addProperty("value", rainChance(code));
        chance.addProperty("grade", rainChance(code) >= 60 ? 3 : rainChance(code) >= 30 ? 2 : 1);
        r.add("chanceOfRain", chance);
        r.addProperty("curWindSpeed", obs.get("windSpeed").getAsDouble());
        r.addProperty("windSpeedChange", -0.4);
        r.addProperty("windGust", round1(obs.get("windSpeed").getAsDouble() * 1.6));
        r.addProperty("vec", obs.get("vec").getAsInt());
        r.addProperty("dewPoint", round1(dewPoint(temp(obs, 0, hour), obs.get("humidity").getAsInt())));
        r.addProperty("pressure", obs.get("pressure").getAsDouble());
        r.addProperty("visibility", obs.get("visibility").getAsDouble());
        r.addProperty("pm10Value", obs.get("pm10").getAsInt());
        r.addProperty("pm25Value", obs.get("pm25").getAsInt());
        r.addProperty("pm10Grade", pm10Grade(obs.get("pm10").getAsInt()));
        r.addProperty("pm25Grade", pm25Grade(obs.get("pm25").getAsInt()));
        r.add("uvIndex", uv(obs, ko));
        r.addProperty("sunrise", sun[0]);
        r.addProperty("sunset", sun[1]);
        String[] sun1 = sunTimes(place, today.plusDays(1));
        String[] sun2 = sunTimes(place, today.plusDays(2));
        r.addProperty("sunriseTomorrow", sun1[0]);
        r.addProperty("sunsetTomorrow", sun1[1]);
        r.addProperty("sunriseDayAfterTomorrow", sun2[0]);
        r.addProperty("sunsetDayAfterTomorrow", sun2[1]);
        if (!detail) {
            return r;
        }
        // 24 hours from the current hour
        JsonArray hourly = new JsonArray();
        for (int i = 0; i < 24; i++) {
            ZonedDateTime t = now.plusHours(i);
            int day = (int) (t.toLocalDate().toEpochDay() - today.toEpochDay());
            String[] s = sunTimes(place, t.toLocalDate());
            int c = dayCode(obs, day, isNight(t, s));
            JsonObject h = new JsonObject();
            h.addProperty("fcstDate", t.format(YMD));
            h.addProperty("fcstTime", String.format(Locale.US, "%02d00", t.getHour()));
            h.addProperty("weatherIcon", c);
            h.addProperty("curTemp", round1(temp(obs, day, t.getHour())));
            h.addProperty("humidity", obs.get("humidity").getAsInt());
            h.addProperty("precipitation", String.valueOf(precipitation(c)));
            h.addProperty("precipitationProbability", rainChance(c));
            h.addProperty("vec", obs.get("vec").getAsInt());
            h.addProperty("windSpeed", obs.get("windSpeed").getAsDouble());
            h.addProperty("windGust", round1(obs.get("windSpeed").getAsDouble() * 1.6));
            JsonObject y = new JsonObject();
            y.addProperty("curTemp", round1(temp(obs, day - 1, t.getHour())));
            y.addProperty("windSpeed", round1(obs.get("windSpeed").getAsDouble() + 0.4));
            y.addProperty("humidity", obs.get("humidity").getAsInt() - 3);
            h.add("yesterday", y);
            hourly.add(h);
        }
        r.add("shortTermForecasts", hourly);
        // today and the next 7 days, temperatures in Celsius
        JsonObject mid = new JsonObject();
        mid.addProperty("baseTime", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "0600");
        JsonArray days = new JsonArray();
        for (int d = 0; d < 8; d++) {
            JsonObject f = new JsonObject();
            f.addProperty("fcstDate", today.plusDays(d).format(YMD));
            f.addProperty("minTemperature", round1(temp(obs, d, 3)));
            f.addProperty("maxTemperature", round1(temp(obs, d, 15)));
            f.addProperty("minTemperatureF", round1(temp(obs, d, 3) * 1.8 + 32));
            f.addProperty("maxTemperatureF", round1(temp(obs, d, 15) * 1.8 + 32));
            f.addProperty("weatherIconAm", dayCode(obs, d, false));
            f.addProperty("weatherIconPm", dayCode(obs, d, false));
            f.addProperty("precipitationProbabilityAm", rainChance(dayCode(obs, d, false)));
            f.addProperty("precipitationProbabilityPm", rainChance(dayCode(obs, d, false)));
            days.add(f);
        }
        mid.add("forecasts", days);
        r.add("midTermForecasts", mid);
        List<String> scopes = new ArrayList<>();
        for (JsonElement e : scope) {
            scopes.add(e.getAsString());
        }
        if (scopes.contains("CLOTHING")) {
            r.add("clothing", clothing(obs, now, ko));
        }
        if (scopes.contains("AIR_QUALITY")) {
            r.add("airQuality", airQuality(obs, ko));
        }
        if (scopes.contains("NOTIFICATION")) {
            r.add("notification", notification(place, obs, now, code, ko));
        }
        if (scopes.contains("INDICES") || favorites != null) {
            r.add("indices", indices(obs, now, favorites));
        }
        if ("JP".equals(place.get("country").getAsString())) {
            r.add("pollen", pollen(place, now, ko).getAsJsonObject("data"));
        }
        // rain expected in the next 12 hours: the umbrella notice, shown from 07:00 of today
        for (int i = 0; i < 12; i++) {
            ZonedDateTime t = now.plusHours(i);
            int day = (int) (t.toLocalDate().toEpochDay() - today.toEpochDay());
            if (rainChance(dayCode(obs, day, false)) >= 60) {
                JsonObject u = new JsonObject();
                u.addProperty("title", ko ? "우산을 챙기세요" : "Take an umbrella");
                u.addProperty("body", ko ? "{LOCATION}에 " + t.getHour() + "시쯤 비가 예보되어 있습니다."
                        : "Rain is expected in {LOCATION} around " + t.getHour() + ":00.");
                u.addProperty("notiTime", today.format(YMD) + "0700");
                // until the end of the rainy hour
                u.addProperty("limitTime", t.plusHours(1).format(DateTimeFormatter.ofPattern("yyyyMMddHH")) + "00");
                JsonArray subs = new JsonArray();
                subs.add(substitution("LOCATION", "{LOCATION}", name(place, ko), null));
                u.add("substitutions", subs);
                r.add("umbrellaNotification", u);
                break;
            }
        }
        return r;
    }

    private JsonObject notification(JsonObject place, JsonObject obs, ZonedDateTime now, int code, boolean ko) {
        double cur = temp(obs, 0, now.getHour());
        JsonObject n = new JsonObject();
        boolean rain = rainChance(code) >= 60;
        n.addProperty("isDefaultType", !rain);
        n.addProperty("weatherStatusIcon", code);
        n.addProperty("summaryType", rain ? 5 : 0);
        n.addProperty("title", ko ? "{LOCATION} 날씨" : "Weather in {LOCATION}");
        n.addProperty("body", ko ? "지금 {TEMPERATURE}, {WEATHER_STATUS}. 바람 {WIND_SPEED}, 강수 {PRECIPITATION}"
                : "Now {TEMPERATURE}, {WEATHER_STATUS}. Wind {WIND_SPEED}, rain {PRECIPITATION}");
        JsonArray subs = new JsonArray();
        subs.add(substitution("LOCATION", "{LOCATION}", name(place, ko), null));
        subs.add(substitution("TEMPERATURE", "{TEMPERATURE}", String.valueOf(round1(cur)), cur));
        subs.add(substitution("WEATHER_STATUS", "{WEATHER_STATUS}", String.valueOf(code), null));
        subs.add(substitution("WIND_SPEED", "{WIND_SPEED}", String.valueOf(obs.get("windSpeed").getAsDouble()), null));
        subs.add(substitution("PRECIPITATION", "{PRECIPITATION}", String.valueOf(precipitation(code)), null));
        n.add("substitutions", subs);
        return n;
    }

    private JsonObject substitution(String type, String key, String stringValue, Double celsius) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("key", key);
        s.addProperty("stringValue", stringValue);
        if (celsius != null) {
            JsonObject v = new JsonObject();
            v.addProperty("celsius", round1(celsius));
            v.addProperty("fahrenheit", round1(celsius * 1.8 + 32));
            s.add("value", v);
        }
        return s;
    }

    private JsonObject clothing(JsonObject obs, ZonedDateTime now, boolean ko) {
        double t = temp(obs, 0, now.getHour());
        JsonObject c = new JsonObject();
        c.addProperty("weatherIcon", dayCode(obs, 0, false));
        c.addProperty("temperature", round1(t));
        c.addProperty("sensibleTemperature", round1(sensible(t, obs.get("windSpeed").getAsDouble(), obs.get("humidity").getAsInt())));
        c.addProperty("temperatureChange", round1(t - temp(obs, -1, now.getHour())));
        c.addProperty("maxTemperature", round1(temp(obs, 0, 15)));
        c.addProperty("minTemperature", round1(temp(obs, 0, 3)));
        String[] icons;
        String text;
        if (t >= 23) {
            icons = new String[]{"shortsleevedtshirt", "shortpants", "sandals"};
            text = ko ? "반팔과 반바지가 좋아요." : "T-shirt and shorts.";
        } else if (t >= 17) {
            icons = new String[]{"longsleevedtshirt", "denimpants", "sneakers"};
            text = ko ? "얇은 긴팔이 좋아요." : "A light long-sleeved top.";
        } else if (t >= 10) {
            icons = new String[]{"jacket", "knit", "longpants"};
            text = ko ? "재킷이나 니트를 챙기세요." : "Wear a jacket or a knit.";
        } else {
            icons = new String[]{"longpadding", "muffler", "gloves"};
            text = ko ? "두꺼운 외투가 필요해요." : "Wear a warm coat.";
        }
        JsonArray a = new JsonArray();
        for (String i : icons) {
            // the icon names the app draws (WeatherUtil.setClothesIcon)
            a.add("weatherlib_clothes_" + i);
        }
        c.add("icons", a);
        c.addProperty("representationIcon", "weatherlib_clothes_" + icons[0]);
        c.addProperty("text", text);
        return c;
    }

    private JsonObject airQuality(JsonObject obs, boolean ko) {
        int pm10 = obs.get("pm10").getAsInt();
        int pm25 = obs.get("pm25").getAsInt();
        // plume labs style grade 1..6 from the worse of the two
        int grade = Math.min(6, Math.max(pm10 <= 20 ? 1 : pm10 <= 50 ? 2 : pm10 <= 100 ? 3 : pm10 <= 150 ? 4 : 5,
                pm25 <= 10 ? 1 : pm25 <= 25 ? 2 : pm25 <= 50 ? 3 : pm25 <= 75 ? 4 : 5));
        String[] namesKo = {"좋음", "보통", "나쁨", "매우 나쁨", "위험", "최악"};
        String[] namesEn = {"Good", "Moderate", "Unhealthy", "Very unhealthy", "Hazardous", "Extreme"};
        JsonObject a = new JsonObject();
        JsonObject g = new JsonObject();
        g.addProperty("id", grade);
        g.addProperty("name", ko ? namesKo[grade - 1] : namesEn[grade - 1]);
        String[] descKo = {"공기가 깨끗해요.", "대체로 무난해요.", "민감군은 외출을 줄이세요.", "외출을 줄이세요.", "실외 활동을 피하세요.", "실내에 머무르세요."};
        String[] descEn = {"The air is clean.", "Acceptable air.", "Sensitive groups should limit time outdoors.",
                "Limit time outdoors.", "Avoid outdoor activity.", "Stay indoors."};
        g.addProperty("desc", ko ? descKo[grade - 1] : descEn[grade - 1]);
        a.add("overallPlumeLabsGrade", g);
        // index on the plume labs scale: pm10 as is, pm2.5 doubled (the grade bounds above line up)
        a.addProperty("overallPlumeLabsIndex", (double) Math.max(pm10, pm25 * 2));
        JsonObject p10 = new JsonObject();
        p10.addProperty("value", pm10);
        p10.addProperty("grade", pm10Grade(pm10));
        a.add("pm10", p10);
        JsonObject p25 = new JsonObject();
        p25.addProperty("value", pm25);
        p25.addProperty("grade", pm25Grade(pm25));
        a.add("pm25", p25);
        return a;
    }

    private static final String[] POLLUTANTS = {"PM10", "PM2_5", "O3", "NO2", "SO2", "CO"};

    /**
     * The air quality with each pollutant's index now and for the next 24 hours. Indices are on the
     * plume labs scale (pm10 as is, pm2.5 doubled, the gases as observed); each follows a daily
     * cycle peaking at its own hour (rush hours for the traffic gases, the afternoon for ozone).
     */
    private JsonObject airQualityHourly(JsonObject obs, ZonedDateTime now, boolean ko) {
        JsonObject a = airQuality(obs, ko);
        a.add("pollutants", pollutants(obs, now.getHour(), ko));
        JsonArray hourly = new JsonArray();
        for (int i = 0; i < 24; i++) {
            ZonedDateTime t = now.plusHours(i);
            JsonObject h = new JsonObject();
            h.addProperty("fcstDate", t.format(YMD));
            h.addProperty("fcstTime", String.format(Locale.US, "%02d00", t.getHour()));
            h.add("pollutants", pollutants(obs, t.getHour(), ko));
            hourly.add(h);
        }
        a.add("hourly", hourly);
        return a;
    }

    private JsonArray pollutants(JsonObject obs, int hour, boolean ko) {
        double[] base = {obs.get("pm10").getAsInt(), obs.get("pm25").getAsInt() * 2, obs.get("o3").getAsInt(),
                obs.get("no2").getAsInt(), obs.get("so2").getAsInt(), obs.get("co").getAsInt()};
        int[] peak = {8, 8, 15, 8, 10, 8};
        JsonArray list = new JsonArray();
        for (int i = 0; i < POLLUTANTS.length; i++) {
            double index = Math.round(base[i] * (1 + 0.25 * Math.cos(2 * Math.PI * (hour - peak[i]) / 24)) * 10) / 10.0;
            JsonObject p = new JsonObject();
            p.addProperty("pollutantId", POLLUTANTS[i]);
            p.addProperty("plumeLabsIndex", index);
            int grade = index <= 20 ? 1 : index <= 50 ? 2 : index <= 100 ? 3 : index <= 150 ? 4 : index <= 200 ? 5 : 6;
            String[] namesKo = {"좋음", "보통", "나쁨", "매우 나쁨", "위험", "최악"};
            String[] namesEn = {"Good", "Moderate", "Unhealthy", "Very unhealthy", "Hazardous", "Extreme"};
            JsonObject g = new JsonObject();
            g.addProperty("id", grade);
            g.addProperty("name", ko ? namesKo[grade - 1] : namesEn[grade - 1]);
            p.add("plumeLabsGrade", g);
            list.add(p);
        }
        return list;
    }

    private JsonObject uv(JsonObject obs, boolean ko) {
        int v = obs.get("uv").getAsInt();
        int gradeInt = v <= 2 ? 1 : v <= 5 ? 2 : v <= 7 ? 3 : v <= 10 ? 4 : 5;
        String[] ko5 = {"낮음", "보통", "높음", "매우 높음", "위험"};
        String[] en5 = {"Low", "Moderate", "High", "Very high", "Extreme"};
        JsonObject today = new JsonObject();
        today.addProperty("value", v);
        today.addProperty("gradeInt", gradeInt);
        today.addProperty("grade", ko ? ko5[gradeInt - 1] : en5[gradeInt - 1]);
        JsonObject u = new JsonObject();
        u.add("today", today);
        return u;
    }

    private static final String[] INDEX_IDS = {"weatherlib_life_heart", "weatherlib_life_cold", "weatherlib_life_fishing",
            "weatherlib_life_bike", "weatherlib_life_dog", "weatherlib_life_car", "weatherlib_life_hiking",
            "weatherlib_life_running", "weatherlib_life_water", "weatherlib_life_beach"};

    /** Lifestyle indices graded 1 (best) .. 5 from temperature, wind, dust and sky; favourites first. */
    private JsonArray indices(JsonObject obs, ZonedDateTime now, JsonArray favorites) {
        double t = temp(obs, 0, now.getHour());
        double wind = obs.get("windSpeed").getAsDouble();
        int dust = Math.max(pm10Grade(obs.get("pm10").getAsInt()), pm25Grade(obs.get("pm25").getAsInt()));
        int rain = rainChance(dayCode(obs, 0, false)) >= 60 ? 2 : 0;
        List<String> order = new ArrayList<>();
        if (favorites != null) {
            for (JsonElement e : favorites) {
                order.add(e.getAsString());
            }
        }
        for (String id : INDEX_IDS) {
            if (!order.contains(id)) {
                order.add(id);
            }
        }
        JsonArray a = new JsonArray();
        for (String id : order) {
            int grade;
            switch (id) {
                case "weatherlib_life_cold":
                    grade = t < 5 ? 4 : t < 12 ? 3 : t < 18 ? 2 : 1;
                    break;
                case "weatherlib_life_heart":
                    grade = Math.abs(temp(obs, 0, 15) - temp(obs, 0, 3)) >= 10 ? 3 : 1 + (t < 5 ? 1 : 0);
                    break;
                case "weatherlib_life_fishing":
                case "weatherlib_life_beach":
                    grade = 1 + (wind > 5 ? 2 : wind > 3 ? 1 : 0) + rain;
                    break;
                case "weatherlib_life_car":
                    grade = 1 + rain * 2;
                    break;
                default:
                    grade = 1 + (dust - 1) + rain + (t < 3 || t > 30 ? 1 : 0);
                    break;
            }
            JsonObject i = new JsonObject();
            i.addProperty("id", id);
            i.addProperty("gradeId", Math.min(5, grade));
            // grade 1 is the best, so the grade scale is read from its start; goodIndex sorts best first
            i.addProperty("ascending", false);
            i.addProperty("goodIndex", Math.min(5, grade));
            i.addProperty("layoutType", 1);
            i.addProperty("value", Math.min(5, grade));
            i.add("childElements", new JsonArray());
            a.add(i);
        }
        return a;
    }

    private JsonObject lifeNotification(JsonObject place, ZonedDateTime now, boolean ko) {
        JsonObject obs = place.getAsJsonObject("obs");
        JsonObject r = result("0000", "success");
        JsonObject d = new JsonObject();
        double range = temp(obs, 0, 15) - temp(obs, 0, 3);
        int dust = Math.max(pm10Grade(obs.get("pm10").getAsInt()), pm25Grade(obs.get("pm25").getAsInt()));
        String date = now.format(YMD);
        String limit = date + "2359";
        JsonObject n = null;
        if (dust >= 3) {
            n = life(place.get("placeId").getAsString() + "_" + date + "_5", "NOTIFICATION_CASE_5",
                    ko ? "미세먼지 주의" : "Fine dust", ko ? "미세먼지가 나쁨 수준입니다. 마스크를 챙기세요." : "Fine dust is high today; wear a mask.", limit);
        } else if (range >= 10) {
            n = life(place.get("placeId").getAsString() + "_" + date + "_9", "NOTIFICATION_CASE_9",
                    ko ? "큰 일교차" : "Wide temperature range",
                    String.format(Locale.US, ko ? "오늘 일교차가 %.0f도입니다. 겉옷을 챙기세요." : "Temperatures vary by %.0f degrees today; bring a layer.", range), limit);
        } else if (dayCode(obs, 0, false) == 1 && (now.getDayOfWeek().getValue() >= 5)) {
            n = life(place.get("placeId").getAsString() + "_" + date + "_11", "NOTIFICATION_CASE_11",
                    ko ? "맑은 주말" : "Clear weekend", ko ? "주말 내내 맑겠습니다." : "Clear skies for the weekend.", limit);
        }
        if (n != null) {
            d.add("lifeNotification", n);
        }
        r.add("data", d);
        return r;
    }

    private JsonObject life(String key, String kase, String title, String body, String limit) {
        JsonObject n = new JsonObject();
        n.addProperty("uniqueKey", key);
        n.addProperty("case", kase);
        n.addProperty("title", title);
        n.addProperty("body", body);
        n.addProperty("limitTime", limit);
        return n;
    }

    private JsonObject past(JsonObject place, ZonedDateTime now) {
        JsonObject obs = place.getAsJsonObject("obs");
        JsonObject r = result("0000", "success");
        JsonArray a = new JsonArray();
        for (int d = -7; d < 0; d++) {
            JsonObject o = new JsonObject();
            o.addProperty("date", now.toLocalDate().plusDays(d).format(YMD));
            o.addProperty("maxTemperature", round1(temp(obs, d, 15)));
            o.addProperty("minTemperature", round1(temp(obs, d, 3)));
            o.addProperty("weatherCode", dayCode(obs, d, false));
            o.addProperty("precipitation", precipitation(dayCode(obs, d, false)));
            a.add(o);
        }
        r.add("data", a);
        return r;
    }

    private JsonObject pollen(JsonObject place, ZonedDateTime now, boolean ko) {
        JsonObject obs = place.getAsJsonObject("obs");
        JsonObject r = result("0000", "success");
        JsonObject d = new JsonObject();
        d.addProperty("curTemp", round1(temp(obs, 0, now.getHour())));
        d.addProperty("weatherIcon", dayCode(obs, 0, false));
        JsonObject map = new JsonObject();
        map.addProperty("pageUrl", "http://127.0.0.1:" + PORT + "/pollen/map?lat=" + place.get("latitude").getAsDouble());
        map.addProperty("fullViewUrl", "http://127.0.0.1:" + PORT + "/pollen/map?full=1");
        d.add("map", map);
        d.add("today", pollenDay(obs, now.toLocalDate(), 0, ko, false));
        JsonArray dailies = new JsonArray();
        for (int i = 0; i < 7; i++) {
            dailies.add(pollenDay(obs, now.toLocalDate().plusDays(i), i, ko, true));
        }
        d.add("dailies", dailies);
        r.add("data", d);
        return r;
    }

    private JsonObject pollenDay(JsonObject obs, LocalDate date, int day, boolean ko, boolean withSummary) {
        int base = obs.get("pollen").getAsInt();
        // rain washes pollen out; pollen season is February to May
        int month = date.getMonthValue();
        int grade = month < 2 || month > 5 ? 98 : Math.max(0, Math.min(4, base + (rainChance(dayCode(obs, day, false)) >= 60 ? -1 : 0)));
        String[] ko5 = {"없음", "적음", "보통", "많음", "매우 많음"};
        String[] en5 = {"None", "Low", "Moderate", "High", "Very high"};
        JsonObject p = new JsonObject();
        p.addProperty("fcstDate", date.toString());
        p.addProperty("grade", String.format(Locale.US, "GRADE_%02d", grade));
        p.addProperty("gradeName", grade == 98 ? (ko ? "비시즌" : "Off season") : (ko ? ko5[grade] : en5[grade]));
        p.addProperty("type", "CEDAR");
        p.addProperty("typeName", ko ? "삼나무" : "Cedar");
        // 98 is off season, no grade
        p.addProperty("desc", grade >= 3 && grade <= 4 ? (ko ? "외출 시 마스크를 쓰세요." : "Wear a mask outdoors.") : (ko ? "꽃가루 걱정이 적어요." : "Little pollen today."));
        if (withSummary || grade >= 3) {
            p.addProperty("summary", (ko ? "꽃가루 " : "Pollen ") + p.get("gradeName").getAsString());
        }
        return p;
    }

    private JsonObject pollenNotification(JsonObject place, ZonedDateTime now, boolean ko) {
        JsonObject day = pollenDay(place.getAsJsonObject("obs"), now.toLocalDate(), 0, ko, true);
        JsonObject r = result("0000", "success");
        JsonObject d = new JsonObject();
        d.addProperty("grade", day.get("grade").getAsString());
        d.addProperty("title", (ko ? "꽃가루 " : "Pollen: ") + day.get("gradeName").getAsString());
        d.addProperty("body", day.get("desc").getAsString());
        r.add("data", d);
        return r;
    }

    // ---- lists ----

    private JsonObject placeSearch(JsonArray places, String keyword, String country, boolean ko) {
        JsonObject r = result("0000", "success");
        JsonArray found = new JsonArray();
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (k.isEmpty() || (country != null && !country.equals(p.get("country").getAsString()))) {
                continue;
            }
            if (p.get("ko").getAsString().toLowerCase(Locale.ROOT).contains(k) || p.get("en").getAsString().toLowerCase(Locale.ROOT).contains(k)
                    || p.get("koFull").getAsString().contains(k) || p.get("enFull").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
                JsonObject o = new JsonObject();
                o.addProperty("placeId", p.get("placeId").getAsString());
                o.addProperty("fullName", ko ? p.get("koFull").getAsString() : p.get("enFull").getAsString());
                o.addProperty("shortName", name(p, ko));
                o.addProperty("placeName", name(p, ko));
                o.addProperty("latitude", p.get("latitude").getAsDouble());
                o.addProperty("longitude", p.get("longitude").getAsDouble());
                o.addProperty("timezone", p.get("timezone").getAsString());
                found.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("places", found);
        r.add("data", d);
        return r;
    }

    /** The nationwide map: the data's 20 cities, each named by its locationId, with day, night and present weather. */
    private JsonObject nationwide(JsonArray cities) {
        JsonObject r = result("0000", "success");
        JsonArray locations = new JsonArray();
        for (JsonElement e : cities) {
            JsonObject p = e.getAsJsonObject();
            JsonObject obs = p.getAsJsonObject("obs");
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(p.get("timezone").getAsString()));
            boolean night = isNight(now, sunTimes(p, now.toLocalDate()));
            JsonObject l = new JsonObject();
            l.addProperty("locationId", p.get("name").getAsString());
            l.addProperty("locationName", p.get("name").getAsString());
            l.addProperty("lat", p.get("latitude").getAsDouble());
            l.addProperty("lng", p.get("longitude").getAsDouble());
            l.add("day", slot(dayCode(obs, 0, false), temp(obs, 0, 15)));
            l.add("night", slot(dayCode(obs, 0, true), temp(obs, 0, 3)));
            l.add("present", slot(dayCode(obs, 0, night), temp(obs, 0, now.getHour())));
            l.addProperty("isMain", p.get("isMain").getAsBoolean());
            locations.add(l);
        }
        JsonObject d = new JsonObject();
        d.add("locations", locations);
        r.add("data", d);
        return r;
    }

    private JsonObject slot(int code, double temp) {
        JsonObject s = new JsonObject();
        // KMA sky 1 clear / 3 cloudy / 4 overcast, pty 0 none / 1 rain / 3 snow
        s.addProperty("sky", code == 1 || code == 16 ? 1 : code == 3 || code == 23 ? 3 : 4);
        s.addProperty("pty", code == 5 || code == 24 ? 1 : code == 6 || code == 25 ? 3 : 0);
        s.addProperty("weatherIcon", code);
        s.addProperty("temperature", round1(temp));
        return s;
    }

    /** Each station also carries the weather now at the place nearest to it (temperature, sky, pty). */
    private JsonObject stations(JsonArray all, JsonArray places, double lat, double lng, double radius) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject s = e.getAsJsonObject();
            double dist = Double.isNaN(lat) ? 0 : distanceKm(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
            if (dist > radius) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("stationName", s.get("stationName").getAsString());
            o.addProperty("pm10Value", s.get("pm10").getAsInt());
            o.addProperty("pm25Value", s.get("pm25").getAsInt());
            o.addProperty("pm10Grade", pm10Grade(s.get("pm10").getAsInt()));
            o.addProperty("pm25Grade", pm25Grade(s.get("pm25").getAsInt()));
            o.addProperty("distance", Math.round(dist * 100) / 100.0);
            o.addProperty("lat", s.get("lat").getAsDouble());
            o.addProperty("lng", s.get("lng").getAsDouble());
            JsonObject near = nearest(places, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(near.get("timezone").getAsString()));
            JsonObject w = slot(dayCode(near.getAsJsonObject("obs"), 0, isNight(now, sunTimes(near, now.toLocalDate()))),
                    temp(near.getAsJsonObject("obs"), 0, now.getHour()));
            o.add("temperature", w.get("temperature"));
            o.add("sky", w.get("sky"));
            o.add("pty", w.get("pty"));
            list.add(o);
        }
        list.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonObject r = result("0000", "success");
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        r.add("stations", a);
        return r;
    }

    private JsonObject airflow(JsonArray places) {
        JsonObject r = result("0000", "success");
        JsonArray a = new JsonArray();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            double rad = Math.toRadians(p.getAsJsonObject("obs").get("vec").getAsInt());
            double speed = p.getAsJsonObject("obs").get("windSpeed").getAsDouble();
            o.addProperty("lat", p.get("latitude").getAsDouble());
            o.addProperty("lng", p.get("longitude").getAsDouble());
            // wind from vec degrees: u east, v north components
            o.addProperty("u", round1(-speed * Math.sin(rad)));
            o.addProperty("v", round1(-speed * Math.cos(rad)));
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("points", a);
        r.add("data", d);
        return r;
    }

    // ---- rules ----

    private static JsonObject nearest(JsonArray places, double lat, double lng) {
        JsonObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double d = distanceKm(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Temperature on day d (0 = today) at the hour: lowest at 03:00, highest at 15:00. */
    static double temp(JsonObject obs, int day, int hour) {
        double mean = obs.get("temp").getAsDouble() + dayShift(day);
        double range = obs.get("range").getAsDouble();
        return mean + range / 2 * -Math.cos(2 * Math.PI * (hour - 3) / 24.0);
    }

    private static double dayShift(int day) {
        int[] shifts = {0, 1, 2, 1, -1, -2, 0, 1};
        return day < 0 ? -1.2 * -day : shifts[day % shifts.length];
    }

    /** Night codes of the day codes 1..10 in the app's table (1 clear, 2 partly cloudy, 3 cloudy, 4 overcast, 5 rain, 6 snow, ...). */
    private static final int[] NIGHT_CODES = {0, 16, 11, 23, 12, 24, 25, 26, 13, 14, 15};

    /** Weather code of day d from the place's code sequence (the app's day codes); at night its night code. */
    static int dayCode(JsonObject obs, int day, boolean night) {
        JsonArray codes = obs.getAsJsonArray("codes");
        int code = codes.get(Math.floorMod(day, codes.size())).getAsInt();
        if (night && code >= 1 && code < NIGHT_CODES.length) {
            return NIGHT_CODES[code];
        }
        return code;
    }

    private static int rainChance(int code) {
        return precipitation(code) > 0 ? 80 : code == 4 || code == 12 ? 30 : code == 3 || code == 23 ? 10 : 0;
    }

    /** Rain (5, by night 24) falls 4.5 mm. */
    private static double precipitation(int code) {
        return code == 5 || code == 24 ? 4.5 : 0.0;
    }

    static int pm10Grade(int v) {
        return v <= 30 ? 1 : v <= 80 ? 2 : v <= 150 ? 3 : 4;
    }

    static int pm25Grade(int v) {
        return v <= 15 ? 1 : v <= 35 ? 2 : v <= 75 ? 3 : 4;
    }

    private static double sensible(double t, double wind, int humidity) {
        if (t <= 10 && wind > 1.3) {
            double v = Math.pow(wind * 3.6, 0.16);
            return 13.12 + 0.6215 * t - 11.37 * v + 0.3965 * t * v;
        }
        if (t >= 27) {
            return t + 0.05 * (humidity - 40);
        }
        return t;
    }

    private static double dewPoint(double t, int humidity) {
        double g = Math.log(humidity / 100.0) + 17.62 * t / (243.12 + t);
        return 243.12 * g / (17.62 - g);
    }

    /** Moon age 0..29 from the new moon of 2000-01-06. */
    static int moonAge(LocalDate date) {
        double days = date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay();
        return (int) Math.floor(((days % 29.530588) + 29.530588) % 29.530588);
    }

    /**
     * Local sunrise and sunset ("HHmm") from the place's latitude, longitude and zone on that date;
     * solar noon is 12:00 shifted by the longitude's distance from the zone's meridian.
     */
    static String[] sunTimes(JsonObject place, LocalDate date) {
        double latitude = place.get("latitude").getAsDouble();
        double longitude = place.get("longitude").getAsDouble();
        double offset = ZoneId.of(place.get("timezone").getAsString()).getRules()
                .getOffset(date.atStartOfDay(ZoneId.of("UTC")).toInstant()).getTotalSeconds() / 3600.0;
        double noon = 12 + (offset * 15 - longitude) / 15.0;
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0);
        double x = -Math.tan(Math.toRadians(latitude)) * Math.tan(decl);
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, x)))) / 15.0;
        return new String[]{hhmm(noon - half), hhmm(noon + half)};
    }

    private static String hhmm(double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format(Locale.US, "%02d%02d", minutes / 60, minutes % 60);
    }

    private static boolean isNight(ZonedDateTime t, String[] sun) {
        String now = String.format(Locale.US, "%02d%02d", t.getHour(), t.getMinute());
        return now.compareTo(sun[0]) < 0 || now.compareTo(sun[1]) >= 0;
    }

    private static String name(JsonObject place, boolean ko) {
        return place.get(ko ? "ko" : "en").getAsString();
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static JsonObject result(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultMsg", msg);
        return r;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static double dbl(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }
}
