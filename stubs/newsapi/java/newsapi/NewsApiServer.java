/*
 * Stand-in for the app's news API server (api.newsportal.example), which cannot be had here.
 * It serves the calls of Operators/Operator.java from its own data file (stubs/newsapi/data.json,
 * or the file the setting newsapi.data names) and keeps members, follows, likes and reads in
 * memory. It listens on 127.0.0.1, plain HTTP on newsapi.http.port (80) and HTTPS on
 * newsapi.https.port (443) with the certificate in stubs/newsapi/newsapi.p12 (newsapi.keystore).
 * Under /uploads/ it serves the data's images from stubs/newsapi/uploads (newsapi.uploads).
 */
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * All state lives in this object and is guarded by its lock. Members and their flags are lost when
 * the JVM ends.
 */
public class NewsApiServer {
    /**
     * Page n, counted from 1, starts at (n - 1) * 10, so page 3 covers items 20 to 29.
     */
    static final int PAGE_SIZE = 10;
    private static NewsApiServer running;

    private final JsonObject data;
    /**
     * Filled once in the constructor, so channels added to data later are unknown to channelId and
     * item. Edits to existing channels do show, because the objects are shared with data.
     */
    private final Map<Integer, JsonObject> channels = new HashMap<>();
    private final Map<Integer, Integer> channelCountry = new HashMap<>();
    /**
     * Keyed by the token that create-member hands out.
     */
    private final Map<String, Member> members = new HashMap<>();

    private static class Member {
        /**
         * Channel ids for follows and notifies, news ids for read and liked. A repeated call
         * changes nothing.
         */
        final Set<Integer> follows = new HashSet<>(), notifies = new HashSet<>(), read = new HashSet<>(), liked = new HashSet<>();
        boolean enabledNotification;
        String platform, firebaseToken;
    }

    NewsApiServer(JsonObject data) {
        this.data = data;
        for (JsonElement country : data.getAsJsonArray("countries")) {
            for (JsonElement category : country.getAsJsonObject().getAsJsonArray("categories")) {
                for (JsonElement channel : category.getAsJsonObject().getAsJsonArray("channels")) {
                    // A channel id that appears twice keeps its later entry in both maps.
                    int id = channel.getAsJsonObject().get("id").getAsInt();
                    channels.put(id, channel.getAsJsonObject());
                    // get-news-by-category compares category_id with this country id.
                    channelCountry.put(id, country.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
    }

    /** Starts the server once for this JVM and answers the running one after that. */
    public static synchronized NewsApiServer start() throws Exception {
        // Later calls return this server even if the properties have changed. If binding throws,
        // running stays null and the next call tries again.
        if (running == null) {
            String dataFile = System.getProperty("newsapi.data", "stubs/newsapi/data.json");
            NewsApiServer server = new NewsApiServer(JsonParser.parseString(
                    new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject());
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("newsapi.http.port", 80)), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("newsapi.https.port", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                // Both servers share one handler and one state, so HTTP and HTTPS calls see the
                // same members.
                s.createContext("/api/", server::handle);
                s.createContext("/uploads/", NewsApiServer::upload);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "newsapi");
                    // Daemon threads let the JVM exit while the servers are still running.
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            running = server;
        }
        return running;
    }

    private static SSLContext sslContext() throws Exception {
        // The one password opens both the store and its key.
        char[] password = System.getProperty("newsapi.keystore.password", "newsapi").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("newsapi.keystore", "stubs/newsapi/newsapi.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** The data the server works on; changes to it show in the next answers. */
    public JsonObject data() {
        return data;
    }

    /** An image of the uploads folder, by its file name. */
    private static void upload(HttpExchange exchange) throws IOException {
        Path file = Paths.get(System.getProperty("newsapi.uploads", "stubs/newsapi/uploads"))
                .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        // The type comes from the extension, so b.png gives image/png. A name without a dot gives
        // image/ followed by the whole name.
        exchange.getResponseHeaders().set("Content-Type", "image/" + name.substring(name.lastIndexOf('.') + 1));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        // Both are parsed on every call. Reads use the query, while changes such as follow or
        // update-member use the body.
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // For /api/member-news the path is member-news. Any other form, such as one with a
        // trailing slash, ends in 404.
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonElement answer;
        int status = 200;
        // One lock covers all calls, since the handler threads run concurrently.
        synchronized (this) {
            try {
                answer = answer(path, query, form);
            } catch (RuntimeException e) {
                answer = message(400, String.valueOf(e.getMessage()));
                status = 400;
            }
        }
        if (answer == null) {
            answer = message(404, "not found");
            status = 404;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonElement answer(String path, Map<String, String> query, Map<String, String> form) {
        // These calls need no member token, and every later path does.
        switch (path) {
            case "create-member": return createMember();
            case "special-news": return item(data.getAsJsonObject("special"), null);
            case "version": return data.get("version");
            case "tags": return object("items", data.getAsJsonObject("tags").get(query.get("group_id")));
            case "get-custom-list-item": return customList(query);
            // Here id is the page number, so id=2 starts at item 10, and an id of 0 or below gives
            // the first page.
            case "news": return items(news(n -> n.get("channel_id").getAsInt() == Integer.parseInt(query.get("channel_id"))),
                    null, (Integer.parseInt(query.get("id")) - 1) * PAGE_SIZE);
        }
        Member member = members.get(query.get("user_token"));
        if (member == null) {
            // Only the body says 401, because the HTTP status stays 200. The 503 from
            // create-member works the same way.
            return message(401, "user not found");
        }
        switch (path) {
            case "member-news": return page(news(n -> member.follows.contains(n.get("channel_id").getAsInt())), member, query);
            // category_id is matched against the channel's country id.
            case "get-news-by-category": return page(news(n -> channelCountry.get(n.get("channel_id").getAsInt())
                    == Integer.parseInt(query.get("category_id"))), member, query);
            // The tag must equal one of the item's tags exactly.
            case "news-tag": return page(news(n -> n.getAsJsonArray("tags").contains(new JsonPrimitive(query.get("tag")))), member, query);
            case "news-most-read": return page(news(n -> true), member, query);
            // Spaces are dropped on both sides, so q=ab c matches "a bc". Letter case still
            // counts.
            case "search": return items(news(n -> (n.get("title").getAsString() + "\n" + n.get("description").getAsString())
                    .replace(" ", "").contains(query.get("q").replace(" ", ""))), member, (Integer.parseInt(query.get("page")) - 1) * PAGE_SIZE);
            case "channels": return object("channels", countries(member));
            case "member-follow": member.follows.add(channelId(form)); return done();
            // Unfollowing leaves the notify flag as it was, since the two sets are separate.
            case "member-un-follow": member.follows.remove(channelId(form)); return done();
            case "member-notify": member.notifies.add(channelId(form)); return done();
            case "member-un-notify": member.notifies.remove(channelId(form)); return done();
            case "member-read-news": return count(member.read, form, "reads", true);
            case "member-like-news": return count(member.liked, form, "likes", true);
            case "member-unlike-news": return count(member.liked, form, "likes", false);
            case "update-member":
                // Anything but "1", including a missing field, turns notifications off. Platform
                // and token become null when they are missing.
                member.enabledNotification = "1".equals(form.get("enabled_notification"));
                member.platform = form.get("platform");
                member.firebaseToken = form.get("firebase_token");
                return memberAnswer(member);
            case "get-member": return memberAnswer(member);
        }
        return null;
    }

    /** New members are taken while the data's members_open is not false; else the answer is 503. */
    private JsonObject createMember() {
        // A data file without members_open takes new members.
        if (data.has("members_open") && !data.get("members_open").getAsBoolean()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("response", 503);
            answer.addProperty("token", "");
            return answer;
        }
        Member member = new Member();
        // Every channel needs a default field, because a missing one throws and the call answers
        // 400.
        for (JsonObject channel : channels.values()) {
            if (channel.get("default").getAsBoolean()) {
                member.follows.add(channel.get("id").getAsInt());
            }
        }
        String token = UUID.randomUUID().toString();
        members.put(token, member);
        JsonObject answer = new JsonObject();
        answer.addProperty("response", 200);
        answer.addProperty("token", token);
        return answer;
    }

    /** The news that pass the filter, newest (highest id) first. */
    private List<JsonObject> news(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement n : data.getAsJsonArray("news")) {
            if (filter.test(n.getAsJsonObject())) {
                list.add(n.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingInt((JsonObject n) -> n.get("id").getAsInt()).reversed());
        return list;
    }

    /** Paging by id: type 0 the newest page, 1 the items newer than id, 2 the items older than id. */
    private JsonObject page(List<JsonObject> list, Member member, Map<String, String> query) {
        int type = Integer.parseInt(query.get("type"));
        int id = Integer.parseInt(query.get("id"));
        // With ids 30 down to 1, type 2 with id 25 gives 24 to 15, and type 1 with id 25 gives 30
        // to 26. More than ten newer items give the newest ten, not those next to id. Any other
        // type gives 30 to 21.
        Predicate<JsonObject> keep = type == 1 ? n -> n.get("id").getAsInt() > id
                : type == 2 ? n -> n.get("id").getAsInt() < id : n -> true;
        return items(list.stream().filter(keep).collect(Collectors.toList()), member, 0);
    }

    private JsonObject items(List<JsonObject> list, Member member, int from) {
        JsonArray items = new JsonArray();
        // A start past the end gives an empty items array.
        for (int i = Math.max(from, 0); i < list.size() && items.size() < PAGE_SIZE; i++) {
            items.add(item(list.get(i), member));
        }
        return object("items", items);
    }

    /** A news item as the app reads it: its channel and the calling member's flags filled in. */
    private JsonObject item(JsonObject news, Member member) {
        // The copy keeps the filled-in fields out of data. The counters that count() moves change
        // the shared objects.
        JsonObject item = news.deepCopy();
        int id = item.get("id").getAsInt();
        item.addProperty("pub_date", item.get("pub_date").getAsString());
        if (item.has("channel_id")) {
            // channel_id is replaced by the channel object and its resource_ copies. An unknown
            // channel_id throws and the call answers 400.
            JsonObject channel = channel(channels.get(item.remove("channel_id").getAsInt()), member);
            item.add("channel", channel);
            item.addProperty("resource_id", channel.get("id").getAsInt());
            item.add("resource_name", channel.get("name"));
            item.add("resource_img", channel.get("image"));
        }
        item.addProperty("isUserRead", member != null && member.read.contains(id));
        item.addProperty("isUserLiked", member != null && member.liked.contains(id));
        return item;
    }

    private JsonObject channel(JsonObject channel, Member member) {
        JsonObject answer = new JsonObject();
        int id = channel.get("id").getAsInt();
        answer.addProperty("id", id);
        answer.add("name", channel.get("name"));
        answer.add("image", channel.get("image"));
        // Counts every member who follows the channel, including the caller, and recounts on each
        // call.
        answer.addProperty("followersCount", members.values().stream().filter(m -> m.follows.contains(id)).count());
        answer.addProperty("isSelected", member != null && member.follows.contains(id));
        answer.addProperty("isNotify", member != null && member.notifies.contains(id));
        return answer;
    }

    private JsonArray countries(Member member) {
        // The copy has each channel replaced by the calling member's view of it.
        JsonArray countries = data.getAsJsonArray("countries").deepCopy();
        for (JsonElement country : countries) {
            for (JsonElement category : country.getAsJsonObject().getAsJsonArray("categories")) {
                JsonArray list = new JsonArray();
                for (JsonElement channel : category.getAsJsonObject().getAsJsonArray("channels")) {
                    list.add(channel(channel.getAsJsonObject(), member));
                }
                category.getAsJsonObject().add("channels", list);
            }
        }
        return countries;
    }

    /** Type N's items, kept when every other parameter matches (byFirstChar: the title starts with it). */
    private JsonArray customList(Map<String, String> query) {
        JsonArray answer = new JsonArray();
        // An unknown type_id gives an empty array.
        JsonArray list = data.getAsJsonObject("custom_lists").getAsJsonArray(query.get("type_id"));
        for (JsonElement element : list == null ? new JsonArray() : list) {
            JsonObject item = element.getAsJsonObject();
            boolean keep = true;
            // Every parameter but type_id must match, so an extra one such as user_token drops
            // each item that lacks that field.
            for (Map.Entry<String, String> entry : query.entrySet()) {
                String key = entry.getKey();
                if (key.equals("byFirstChar")) {
                    keep &= item.get("title").getAsString().startsWith(entry.getValue());
                } else if (!key.equals("type_id")) {
                    keep &= item.has(key) && item.get(key).getAsString().equals(entry.getValue());
                }
            }
            if (keep) {
                answer.add(item);
            }
        }
        return answer;
    }

    private int channelId(Map<String, String> form) {
        int id = Integer.parseInt(form.get("channel_id"));
        if (!channels.containsKey(id)) {
            throw new IllegalArgumentException("no channel " + id);
        }
        return id;
    }

    /** Adds the news id to (or takes it from) the member's set and moves the item's counter with it. */
    private JsonObject count(Set<Integer> set, Map<String, String> form, String counter, boolean add) {
        int id = Integer.parseInt(form.get("news_id"));
        // news() does not copy, so this is the object in data, and the new count shows in later
        // answers.
        JsonObject news = news(n -> n.get("id").getAsInt() == id).stream().findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no news " + id));
        // The counter moves only when the set changes, so a second like or read of the same item
        // adds nothing.
        if (add ? set.add(id) : set.remove(id)) {
            // The item must carry the counter field, or the call answers 400.
            news.addProperty(counter, news.get(counter).getAsInt() + (add ? 1 : -1));
        }
        return done();
    }

    private JsonObject memberAnswer(Member member) {
        JsonObject inner = new JsonObject();
        inner.addProperty("enabled_notification", member.enabledNotification);
        return object("member", inner);
    }

    private static JsonObject done() {
        return message(200, "done");
    }

    private static JsonObject message(int response, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response", response);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        // A missing value becomes an empty array, so the key is always present.
        answer.add(key, value == null ? new JsonArray() : value);
        return answer;
    }

    /**
     * "a=1&b" gives a=1 and b as an empty value. A repeated key keeps its last value, and +
     * decodes to a space.
     */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                if (!pair.isEmpty()) {
                    int at = pair.indexOf('=');
                    map.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8),
                            at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
