// A small working replacement for the app's backend, which can't be had here. It serves the videos of
// stubs/backend/videos.tsv (or the file named by the second argument) on localhost, at the port of
// R.string.url (the first argument, 18080 by default):
//   GET /                                  the newest 40 of all channels
//   GET /youtubes/{channel}?page=N|size=N  a channel's videos, newest first, page N of 40 or the newest N
//   GET /youtubes/search/?keyword=K&...    the same for the titles holding any "|"-separated word of K
//   POST /api/v1/auth/user                 {"auth":{"appPlayerId":ID}} -> {"token":T}, one T per ID
//   POST /api/v1/auth/userPushList         {"token":T} -> the pushed videos; 401 for a token not issued
// Every reply is one line of JSON.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Backend {
    static final int PAGE = 40;
    final List<Map<String, String>> videos = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? args[1] : "stubs/backend/videos.tsv");
        System.out.println("Backend replacement on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        Backend backend = new Backend();
        Map<String, String> channelNames = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("@")) {
                channelNames.put(f[0].substring(1), f[1]);
            } else if (!line.startsWith("#") && f.length == 6) {
                Map<String, String> video = new HashMap<>();
                video.put("channel", f[0]);
                video.put("channelTitle", channelNames.get(f[0]));
                video.put("videoId", f[1]);
                video.put("imageUrl", "https://i.ytimg.com/vi/" + f[1] + "/mqdefault.jpg");
                video.put("publishedAt", f[2]);
                video.put("videoTime", f[3]);
                video.put("pushed", f[4]);
                video.put("title", f[5]);
                backend.videos.add(video);
            }
        }
        backend.videos.sort(Comparator.comparing((Map<String, String> v) -> v.get("publishedAt")).reversed());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String reply;
        try {
            if (path.equals("/")) {
                reply = json(slice(videos, "1", null));
            } else if (path.startsWith("/youtubes/search")) {
                String[] words = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT).split("\\|");
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> v : videos) {
                    for (String word : words) {
                        if (!word.isEmpty() && v.get("title").toLowerCase(Locale.ROOT).contains(word)) {
                            found.add(v);
                            break;
                        }
                    }
                }
                reply = json(slice(found, query.get("page"), query.get("size")));
            } else if (path.startsWith("/youtubes/")) {
                String channel = path.substring("/youtubes/".length());
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> v : videos) if (v.get("channel").equals(channel)) found.add(v);
                reply = json(slice(found, query.get("page"), query.get("size")));
            } else if (path.equals("/api/v1/auth/user")) {
                JSONObject auth = (JSONObject) body(exchange).get("auth");
                String token;
                synchronized (tokens) {
                    token = tokens.computeIfAbsent(String.valueOf(auth.get("appPlayerId")), id -> UUID.randomUUID().toString());
                }
                JSONObject answer = new JSONObject();
                answer.put("token", token);
                reply = answer.toJSONString();
            } else if (path.equals("/api/v1/auth/userPushList")) {
                boolean issued;
                synchronized (tokens) {
                    issued = tokens.containsValue(body(exchange).get("token"));
                }
                List<Map<String, String>> pushed = new ArrayList<>();
                for (Map<String, String> v : videos) if (v.get("pushed").equals("1")) pushed.add(v);
                status = issued ? 200 : 401;
                reply = issued ? json(pushed) : "{\"error\":\"unknown token\"}";
            } else {
                status = 404;
                reply = "{\"error\":\"not found\"}";
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static List<Map<String, String>> slice(List<Map<String, String>> list, String page, String size) {
        int from = size != null ? 0 : (Integer.parseInt(page != null ? page : "1") - 1) * PAGE;
        int to = size != null ? Integer.parseInt(size) : from + PAGE;
        return list.subList(Math.min(Math.max(from, 0), list.size()), Math.min(Math.max(to, 0), list.size()));
    }

    static JSONObject body(HttpExchange exchange) throws Exception {
        return (JSONObject) new JSONParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
    }

    static String json(List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> v : list) {
            JSONObject video = new JSONObject();
            for (String key : new String[]{"title", "videoId", "imageUrl", "publishedAt", "videoTime", "channelTitle"}) {
                video.put(key, v.get(key));
            }
            array.add(video);
        }
        return array.toJSONString();
    }
}
