// Stands in for the publisher's backend (the app's MazConnectAPIRequest): feed, content and media from a data folder, users in memory.
package stubs.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Run: java -cp gson.jar stubs/backend/BackendServer.java [port, 0 = free] [dataDir]. */
public class BackendServer {
    private static final String USERS = "/user_sync/api/v2/app_users/";
    private static final String[] ID_KEYS = {"identifier", "id", "article_id", "item_id", "articleId"};
    private static final String[] PROGRESS_KEYS = {"percentage", "progress", "percent"};
    private static final Pattern IMG = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"");
    private static final Pattern RES = Pattern.compile("<(?:link[^>]*\\shref|script[^>]*\\ssrc)=\"([^\"]+)\"");
    private static final Map<String, String> TYPES = Map.ofEntries(Map.entry("html", "text/html"),
            Map.entry("json", "application/json"), Map.entry("css", "text/css"), Map.entry("js", "application/javascript"),
            Map.entry("txt", "text/plain"), Map.entry("vtt", "text/vtt"), Map.entry("png", "image/png"),
            Map.entry("jpg", "image/jpeg"), Map.entry("pdf", "application/pdf"), Map.entry("zip", "application/zip"),
            Map.entry("mp3", "audio/mpeg"), Map.entry("mp4", "video/mp4"));

    private final File dataDir;
    private final Map<String, User> users = new HashMap<>();
    /** Sign-in token → id of the user who confirmed it, "" until confirmed. */
    private final Map<String, String> signIns = new HashMap<>();
    public final List<String> pushTokens = new ArrayList<>();
    public final List<JsonElement> analytics = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private long nextId = 1000;

    private static class User {
        final String id;
        String token, email, name, password;
        final LinkedHashSet<String> saved = new LinkedHashSet<>();
        /** Item id → read fraction (1 = finished), most recent last. */
        final LinkedHashMap<String, Double> progress = new LinkedHashMap<>();
        /** The meter: views per item id in the period that resetDate (ms, 0 = none) ends. */
        JsonObject views = new JsonObject();
        long resetDate;
        /** What this user posted as purchases, by skuCode. */
        final LinkedHashMap<String, JsonElement> purchases = new LinkedHashMap<>();

        User(String id, String token) { this.id = id; this.token = token; }
    }

    private record Reply(int code, String type, byte[] body) {}

    public BackendServer(File dataDir) { this.dataDir = dataDir; }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(new File(args.length > 1 ? args[1] : "stubs/backend/data"));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on " + s.baseUrl());
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor = Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw);
            synchronized (this) {
                r = route(m, p, query(ex.getRequestURI().getRawQuery()), body);
            }
            if (r == null) r = m.equals("GET") ? file(p) : json(404, fail("no such endpoint"));
        } catch (Exception e) {
            r = json(500, fail(e.toString()));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
    }

    private Reply route(String m, String p, Map<String, String> q, JsonElement body) throws IOException {
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String tok = q.getOrDefault("auth_token", str(in, "authToken", str(in, "auth_token", str(in, "token", ""))));
        if (p.startsWith(USERS)) {
            String[] s = p.substring(USERS.length()).split("/");
            String a = s[0];
            if (m.equals("POST") && a.equals("save_all")) {
                User u = user(str(in, "userId", ""), tok);
                JsonObject[] menu = index().get(str(in, "saveArticles", str(in, "data", "")));
                if (u == null) return json(401, fail("unknown user or auth_token"));
                if (menu == null) return json(404, fail("no such menu"));
                for (JsonElement c : children(menu[0]))
                    if (!"header".equals(str(c.getAsJsonObject(), "type", ""))) u.saved.add(str(c.getAsJsonObject(), "identifier", ""));
                return json(200, obj("success", true));
            }
            if (m.equals("DELETE") && a.equals("sign_out")) {
                if (tok.isEmpty()) return json(401, fail("auth_token missing"));
                users.values().stream().filter(u -> tok.equals(u.token)).forEach(u -> u.token = newToken());
                User anon = newUser();
                return json(200, obj("success", true, "auth_token", anon.token, "user_id", Long.parseLong(anon.id)));
            }
            if (m.equals("POST") && a.equals("token")) {
                String t = newToken();
                signIns.put(t, "");
                return json(200, obj("signInUrl", baseUrl() + "/activate?token=" + t, "pollingUrl", "/token/" + t));
            }
            if (m.equals("GET") && a.equals("token") && s.length == 2) {
                String uid = signIns.get(s[1]);
                if (uid == null) return json(404, fail("unknown sign-in token"));
                if (uid.isEmpty()) return json(404, fail("not signed in yet"));
                User u = users.get(uid);
                return json(200, obj("success", true, "user_id", Long.parseLong(u.id), "auth_token", u.token, "email", u.email,
                        "display_name", u.name, "unified_login", false, "already_exists", true));
            }
            if (m.equals("POST") && (a.equals("login") || a.equals("register"))) {
                JsonElement au = in.get("app_user");
                JsonObject cred = au != null && au.isJsonObject() ? au.getAsJsonObject() : new JsonObject();
                String email = str(cred, "email", "").trim(), pw = str(cred, "password", "");
                if (email.isEmpty() || pw.isEmpty()) return json(422, fail("Email and password are required."));
                JsonObject acc = registered(email);
                boolean login = a.equals("login");
                if (login && acc == null) return json(401, fail("No account is registered with " + email + "."));
                if (login && !pw.equals(str(acc, "password", null))) return json(401, fail("Incorrect email or password."));
                if (!login && acc != null) return json(422, fail("An account already exists for " + email + "."));
                User u = account(login ? acc : obj("email", email));
                if (!login) u.password = pw;
                return json(200, obj("success", true, "user_id", Long.parseLong(u.id), "auth_token", u.token, "email", u.email,
                        "display_name", u.name, "unified_login", false, "already_exists", login));
            }
            if (m.equals("POST") && a.equals("reset_password")) {
                JsonElement au = in.get("app_user");
                String email = au != null && au.isJsonObject() ? str(au.getAsJsonObject(), "email", "") : "";
                return json(200, registered(email) != null ? obj("success", true, "message", "A reset link was sent to " + email)
                        : fail("No account is registered with " + email + "."));
            }
            User u = user(a, tok);
            if (u == null) return json(401, fail("unknown user or auth_token"));
            if (s.length == 3 && s[1].equals("saved")) {
                if (!index().containsKey(s[2])) return json(404, fail("no such article"));
                if (m.equals("POST")) {
                    u.saved.add(s[2]);
                    return json(200, obj("success", true));
                }
            }
            if (s.length == 2 && m.equals("DELETE") && s[1].equals("saved"))
                return json(200, u.saved.remove(q.getOrDefault("identifier", "")) ? obj("success", true) : fail("article not saved"));
            if (s.length == 2 && m.equals("GET") && s[1].equals("saved")) return contents(new ArrayList<>(u.saved));
            if (s.length == 2 && m.equals("POST") && s[1].equals("progress")) {
                return json(200, record(body, index(), u) ? obj("success", true) : fail("no known item in the request"));
            }
            if (s.length == 2 && m.equals("GET") && (s[1].equals("progress") || s[1].equals("history"))) {
                List<String> ids = new ArrayList<>();
                u.progress.forEach((id, f) -> { if (s[1].equals("history") || f < 1) ids.add(0, id); });
                return contents(ids);
            }
            if (s.length == 2 && m.equals("POST") && s[1].equals("meter")) {
                long date = in.has("reset_date") && in.get("reset_date").isJsonPrimitive() ? in.get("reset_date").getAsLong() : 0;
                JsonObject views = in.has("views") && in.get("views").isJsonObject() ? in.getAsJsonObject("views") : new JsonObject();
                if (date > u.resetDate) {
                    u.resetDate = date;
                    u.views = views.deepCopy();
                } else if (date == u.resetDate || date == 0) { // a device without a period counts in the account's
                    for (Map.Entry<String, JsonElement> v : views.entrySet())
                        if (!u.views.has(v.getKey()) || u.views.get(v.getKey()).getAsInt() < v.getValue().getAsInt()) u.views.add(v.getKey(), v.getValue());
                }
                return json(200, obj("auth_token", u.token, "views", u.views, "reset_date", u.resetDate));
            }
            if (s.length == 2 && s[1].equals("purchases") && (m.equals("GET") || m.equals("POST"))) {
                if (m.equals("POST") && in.has("purchases") && in.get("purchases").isJsonArray())
                    for (JsonElement e : in.getAsJsonArray("purchases"))
                        if (e.isJsonObject()) u.purchases.put(str(e.getAsJsonObject(), "skuCode", ""), e);
                JsonArray all = new JsonArray();
                u.purchases.values().forEach(all::add);
                return json(200, obj("auth_token", u.token, "purchases", all));
            }
            return json(404, fail("no such endpoint"));
        }
        if (m.equals("GET") && p.startsWith("/live/")) return liveStatus(p.substring(6));
        switch (m + " " + p) {
            case "GET /activate": {
                String t = q.getOrDefault("token", "");
                JsonObject acc = registered(q.getOrDefault("email", ""));
                if (!signIns.containsKey(t) || acc == null) return html(404, "Unknown sign-in token or account.");
                User u = account(acc);
                signIns.put(t, u.id);
                return html(200, "Signed in as " + u.email + ". You can return to the app.");
            }
            case "GET /search": {
                String word = q.getOrDefault("q", "").toLowerCase();
                if (q.getOrDefault("api_token", "").isEmpty()) return json(401, fail("api_token missing"));
                JsonArray hits = new JsonArray();
                for (JsonObject[] e : index().values()) {
                    JsonObject it = e[0];
                    if (e[1] == null || word.isEmpty() || "header".equals(str(it, "type", ""))
                            || !(str(it, "title", "") + "\n" + str(it, "summary", "")).toLowerCase().contains(word)) continue;
                    JsonObject h = response(it, "access", false);
                    h.add("parentMenu", response(e[1], "access", false));
                    hits.add(h);
                }
                return json(200, obj("searchString", q.getOrDefault("q", ""), "content", hits));
            }
            case "POST /secret_unlock":
                return json(200, fail("Incorrect code."));
            case "POST /print_sub/validate":
                return json(200, obj("active", false, "all_access", false, "title", "No subscription found",
                        "description", "These details do not match an active print subscription."));
            case "POST /push_notifications": {
                String t = in.entrySet().stream().filter(e -> e.getKey().toLowerCase().contains("token") && e.getValue().isJsonPrimitive())
                        .map(e -> e.getValue().getAsString()).filter(v -> !v.isEmpty()).findFirst().orElse(null);
                if (t == null) return json(200, fail("device token missing"));
                pushTokens.add(t);
                return json(200, obj("success", true));
            }
            case "POST /analytics":
                analytics.add(body);
                return json(200, obj("success", true));
            default:
                return null;
        }
    }

    /**
     * A JW Player live channel's status: the live item naming this provider streams the newest media file that its
     * contentUrl template ("channelId" standing for the video id) names; with none the channel is idle.
     */
    private Reply liveStatus(String id) throws IOException {
        JsonObject[] e = index().get(id);
        JsonElement provider = e == null ? null : e[0].get("liveStreamProvider");
        if (provider == null || !"live".equals(str(e[0], "type", ""))) return json(404, fail("no such live channel"));
        String template = str(e[0], "contentUrl", "").replace("{{BASE}}", "").replaceFirst("^https?://[^/]+", "");
        File dir = new File(dataDir, template.substring(0, template.lastIndexOf('/') + 1));
        Pattern name = Pattern.compile(Pattern.quote(template.substring(template.lastIndexOf('/') + 1)).replace("channelId", "\\E(.+)\\Q"));
        File newest = null;
        String event = null;
        for (File f : dir.isDirectory() ? dir.listFiles() : new File[0]) {
            Matcher mt = name.matcher(f.getName());
            if (mt.matches() && mt.groupCount() > 0 && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
                event = mt.group(1);
            }
        }
        return json(200, event == null ? obj("status", "idle") : obj("status", "active", "current_event", event));
    }

    /** Records every object in the body that names a feed item, with its read fraction if it has one. */
    private boolean record(JsonElement e, Map<String, JsonObject[]> idx, User u) {
        boolean any = false;
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) any |= record(c, idx, u);
        if (!e.isJsonObject()) return any;
        JsonObject o = e.getAsJsonObject();
        for (String k : ID_KEYS) {
            String id = str(o, k, "");
            if (!idx.containsKey(id)) continue;
            double f = 0;
            for (String pk : PROGRESS_KEYS) if (o.has(pk) && o.get(pk).isJsonPrimitive() && o.get(pk).getAsJsonPrimitive().isNumber()) {
                f = o.get(pk).getAsDouble();
                break;
            }
            u.progress.remove(id);
            u.progress.put(id, f > 1 ? f / 100 : f);
            any = true;
        }
        for (Map.Entry<String, JsonElement> c : o.entrySet()) any |= record(c.getValue(), idx, u);
        return any;
    }

    /** SavedArticlesResponseModel: the named items as full feed items, in the item response shape. */
    private Reply contents(List<String> ids) throws IOException {
        Map<String, JsonObject[]> idx = index();
        JsonArray items = new JsonArray();
        for (String id : ids) if (idx.containsKey(id)) items.add(response(idx.get(id)[0], "menuAccessModel", true));
        return json(200, obj("success", true, "contents", items));
    }

    /** A feed item in the shape of the API's item response models; full keeps nested objects and the children. */
    private static JsonObject response(JsonObject it, String accessKey, boolean full) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : it.entrySet()) if (full || e.getValue().isJsonPrimitive()) o.add(e.getKey(), e.getValue());
        o.add("items", it.get("contentUrl"));
        if (it.has("image")) {
            JsonObject cover = copy(it, "imageAltTag", "width", "height", "sizes");
            cover.add("url", it.get("image"));
            o.add("cover", cover);
        }
        if (it.has("menuAccess")) {
            JsonObject access = it.getAsJsonObject("menuAccess").deepCopy();
            if (access.has("iap")) access.add("iapModel", access.remove("iap"));
            o.add(accessKey, access);
        }
        if (full && children(it).size() > 0) {
            JsonArray kids = new JsonArray();
            for (JsonElement c : children(it)) kids.add(response(c.getAsJsonObject(), accessKey, true));
            o.add("contents", kids);
        }
        return o;
    }

    private User user(String id, String tok) {
        if (tok.isEmpty() || id.isEmpty()) return null;
        User u = users.computeIfAbsent(id, k -> new User(k, tok));
        return tok.equals(u.token) ? u : null;
    }

    private User newUser() {
        User u = new User(String.valueOf(nextId++), newToken());
        users.put(u.id, u);
        return u;
    }

    private User account(JsonObject acc) {
        String email = str(acc, "email", "");
        User u = users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElseGet(this::newUser);
        u.email = email;
        u.name = str(acc, "display_name", email);
        return u;
    }

    /** The account with this email, signed up here or in data/users.json (its first entry when email is empty), or null. */
    private JsonObject registered(String email) throws IOException {
        for (User u : users.values())
            if (u.password != null && !email.isEmpty() && email.equalsIgnoreCase(u.email))
                return obj("email", u.email, "display_name", u.name, "password", u.password);
        for (JsonElement e : JsonParser.parseString(text(new File(dataDir, "users.json"))).getAsJsonArray())
            if (email.isEmpty() || email.equalsIgnoreCase(str(e.getAsJsonObject(), "email", ""))) return e.getAsJsonObject();
        return null;
    }

    /** Every feed node by id → {node, parent (null for a section)}. */
    private Map<String, JsonObject[]> index() throws IOException {
        Map<String, JsonObject[]> idx = new LinkedHashMap<>();
        JsonObject feed = JsonParser.parseString(text(new File(dataDir, "feed.json"))).getAsJsonObject();
        for (JsonElement s : feed.getAsJsonArray("sections")) walk(s.getAsJsonObject(), null, idx);
        return idx;
    }

    private void walk(JsonObject node, JsonObject parent, Map<String, JsonObject[]> idx) {
        idx.put(str(node, "identifier", ""), new JsonObject[]{node, parent});
        for (JsonElement c : children(node)) walk(c.getAsJsonObject(), node, idx);
    }

    private static JsonArray children(JsonObject node) {
        return node.has("menus") && node.get("menus").isJsonArray() ? node.getAsJsonArray("menus") : new JsonArray();
    }

    private Reply file(String p) throws IOException {
        if (p.equals("/app_feed")) p = "/feed.json";
        File root = dataDir.getCanonicalFile(), f = new File(root, p).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator)) return json(404, fail("not found"));
        File html = new File(f.getPath().replaceFirst("\\.json$", ".html"));
        if (!f.isFile() && p.endsWith(".json") && html.isFile()) {
            String page = text(html);
            return json(200, obj("html", page, "resources", matches(RES, page), "images", matches(IMG, page)));
        }
        if (!f.isFile()) f = new File(f.getPath() + ".json");
        if (!f.isFile()) return json(404, fail("not found"));
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1);
        String type = TYPES.getOrDefault(ext, "application/octet-stream");
        if (type.startsWith("text/") || ext.equals("json") || ext.equals("js"))
            return new Reply(200, type + "; charset=utf-8", text(f).getBytes(StandardCharsets.UTF_8));
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    private String text(File f) throws IOException {
        return Files.readString(f.toPath()).replace("{{BASE}}", baseUrl());
    }

    private static JsonArray matches(Pattern pattern, String s) {
        JsonArray a = new JsonArray();
        for (Matcher m = pattern.matcher(s); m.find(); ) a.add(m.group(1));
        return a;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : def;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v instanceof Number ? new JsonPrimitive((Number) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject fail(String error) {
        return obj("success", false, "error", error);
    }

    private static Reply json(int code, JsonElement e) {
        return new Reply(code, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int code, String message) {
        return new Reply(code, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body><p>" + message + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
