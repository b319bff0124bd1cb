/*
 * Stand-in for the app's own server, which can't be had. It answers every call the app makes
 * (ApiService) from state kept in memory, seeded from seed.json and media/ beside this file:
 * the config, categories, paged lists, accounts, favourites, reports, download counts and
 * multipart uploads, plus the media files and the policy / terms / copyrights pages.
 *
 * Routing: a path containing "/api/" is answered by what follows its last "api/" (the path prefix
 * before it does not matter); /media/<file> and /pages/<name>.html are served as files; every other
 * GET is answered with the config. It listens on 127.0.0.1 only and builds every URL it hands out
 * from that address.
 *
 * Use: AppServer s = AppServer.start(0); ... s.baseUrl() ... s.stop();
 * or run main with a port (default 8089).
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;

public final class AppServer {
    private static final int PER_PAGE = 10;
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    /** The two kinds of catalogue item share all list logic; only their keys differ. */
    private static final class Kind {
        final String fav, id, name, url, cat, catName, catImage;
        final List<Map<String, String>> items = new ArrayList<>(), cats = new ArrayList<>();
        int nextId = 1;

        Kind(String fav, String kind, String cat) {  // e.g. ("r", "ringtone", "cat")
            this.fav = fav; id = kind + "_id"; name = kind + "_name"; url = kind + "_url";
            this.cat = cat + "_id"; catName = cat + "_name"; catImage = cat + "_image";
        }
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name; this.filename = filename; this.data = data;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;

    private final Kind rt = new Kind("r", "ringtone", "cat");
    private final Kind wp = new Kind("w", "wallpaper", "wcat");
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Set<String> favourites = new HashSet<>();      // fav + ":" + user_id + ":" + item id
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, byte[]> media = new HashMap<>();   // uploaded and already loaded files
    private JsonObject config = new JsonObject();
    private JsonArray apps = new JsonArray();
    private int nextUserId = 1;

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        seed();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer(port);
        s.server.start();
        return s;
    }

    /** e.g. "http://127.0.0.1:8089/" */
    public String baseUrl() { return base; }

    /** The reports received so far (user_id, reason, ringtone_id, wallpaper_id, created_at). */
    public synchronized List<Map<String, String>> reports() { return new ArrayList<>(reports); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed and files

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        Path p = Paths.get("stubs", "appserver").resolve(name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    private void seed() throws IOException {
        byte[] bytes = resource("seed.json");
        if (bytes == null) throw new IOException("appserver/seed.json not found");
        JsonObject s = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        config = s.getAsJsonObject("config");
        apps = s.getAsJsonArray("apps");
        readList(s, "ringtoneCategories", rt.cats);
        readList(s, "wallpaperCategories", wp.cats);
        readList(s, "users", users);
        readList(s, "ringtones", rt.items);
        readList(s, "wallpapers", wp.items);
        for (Map<String, String> u : users) nextUserId = Math.max(nextUserId, num(u.get("user_id"), 0) + 1);
        for (Kind k : new Kind[]{rt, wp}) {
            for (Map<String, String> item : k.items) {
                k.nextId = Math.max(k.nextId, num(item.get(k.id), 0) + 1);
                Map<String, String> owner = user(item.get("user_id"));
                item.putIfAbsent("user_name", owner == null ? "" : owner.get("user_name"));
            }
        }
        List<Map<String, String>> favs = new ArrayList<>();
        readList(s, "favourites", favs);
        for (Map<String, String> f : favs) {
            if (f.containsKey("ringtone_id")) favourites.add("r:" + f.get("user_id") + ":" + f.get("ringtone_id"));
            if (f.containsKey("wallpaper_id")) favourites.add("w:" + f.get("user_id") + ":" + f.get("wallpaper_id"));
        }
    }

    private static void readList(JsonObject s, String key, List<Map<String, String>> into) {
        if (!s.has(key)) return;
        for (JsonElement e : s.getAsJsonArray(key)) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) m.put(f.getKey(), f.getValue().getAsString());
            into.add(m);
        }
    }

    private synchronized byte[] mediaFile(String name) throws IOException {
        if (!SAFE_NAME.matcher(name).matches() || name.startsWith(".")) return null;
        byte[] b = media.get(name);
        if (b == null && (b = resource("media/" + name)) != null) media.put(name, b);
        return b;
    }

    private String mediaUrl(String file) { return base + "media/" + file; }

    private static final Map<String, String> TYPES = Map.of("mp3", "audio/mpeg", "wav", "audio/wav", "m4a", "audio/mp4",
            "aac", "audio/mp4", "ogg", "audio/ogg", "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
            "webp", "image/webp", "gif", "image/gif");
    private static final Map<String, String> PAGES = Map.of("policy.html", "Privacy Policy", "terms.html", "Terms of Use",
            "copyrights.html", "Copyrights");

    private static String contentType(String name) {
        return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT), "application/octet-stream");
    }

    private static String page(String name) {
        String title = PAGES.get(name);
        if (title == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>This page is served by the local stand-in server for testing.</p></body></html>";
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean get = method.equals("GET") || method.equals("HEAD");
            int api = path.lastIndexOf("/api/");
            if (api >= 0) {
                String endpoint = path.substring(api + 5).replaceAll("/+$", "");
                Map<String, String> params = new HashMap<>(parseForm(ex.getRequestURI().getRawQuery()));
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Part file = null;
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                    for (Part p : parseMultipart(body, type)) {
                        if (p.filename != null) {
                            if (file == null) file = p;
                        } else if (p.name != null) {
                            params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                        }
                    }
                } else {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                Object out = api(endpoint, params, file);
                if (out == null) send(ex, 404, "application/json; charset=utf-8", json(fail("Unknown endpoint: " + endpoint)));
                else send(ex, 200, "application/json; charset=utf-8", json(out));
            } else if (get && path.startsWith("/media/")) {
                String name = path.substring(7);
                byte[] b = mediaFile(name);
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(name), b);
            } else if (get && path.startsWith("/pages/")) {
                String html = page(path.substring(7));
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (get) {
                send(ex, 200, "application/json; charset=utf-8", json(config()));
            } else {
                send(ex, 404, "application/json; charset=utf-8", json(fail("Not found")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail("Server error: " + e)));
        } finally {
            ex.close();
        }
    }

    private byte[] json(Object o) { return gson.toJson(o).getBytes(StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static List<Part> parseMultipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int end = Math.max(headerEnd + 4, next - 2); // the data ends before the CRLF of the delimiter
                parts.add(new Part(headerParam(headers, "name"), headerParam(headers, "filename"),
                        Arrays.copyOfRange(body, headerEnd + 4, end)));
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- API

    private synchronized Object api(String endpoint, Map<String, String> p, Part file) {
        String uid = p.getOrDefault("user_id", "").trim();
        switch (endpoint) {
            case "ringtonecategories": return paged(categories(rt), p);
            case "wallpapercategories": return paged(categories(wp), p);
            case "ringtone": return list(rt, p, i -> i.get("cat_id").equals(p.getOrDefault("cat_id", "").trim()));
            case "wallpaper": return list(wp, p, i -> i.get("wcat_id").equals(p.getOrDefault("wcat_id", "").trim()));
            case "ringtonesforyou": return list(rt, p, i -> true);
            case "wallpapersforyou": return list(wp, p, i -> true);
            case "tagsRingtones": return list(rt, p, i -> hasTag(i.get("tags"), p.get("tags")));
            case "searchRingtones": return list(rt, p, i -> matches(rt, i, p.get("searchterms")));
            case "searchWallpapers": return list(wp, p, i -> matches(wp, i, p.get("searchterms")));
            case "my/ringtone": return userList(rt, p, uid, i -> uid.equals(i.get("user_id")));
            case "my/wallpaper": return userList(wp, p, uid, i -> uid.equals(i.get("user_id")));
            case "favourite/ringtone": return userList(rt, p, uid, i -> isFavourite(rt, uid, i));
            case "favourite/wallpaper": return userList(wp, p, uid, i -> isFavourite(wp, uid, i));
            case "add/favourite": return toggleFavourite(uid, p);
            case "reports": return report(p);
            case "add/addringtonedownloads": return countDownload(p.getOrDefault("ringtone_id", "").trim());
            case "user/reg": return register(p);
            case "user/login": return login(p);
            case "deleteaccount": return deleteAccount(uid);
            case "add/ringtone": return upload(rt, uid, p.get("category_id"), p.get("ringtone_name"), file, p);
            case "add/wallpaper": return upload(wp, uid, p.get("wallpaper_category_id"), p.get("wallpaper_name"), file, p);
            default: return null;
        }
    }

    private static Map<String, Object> ok(String message) { return result("1", message); }

    private static Map<String, Object> fail(String message) { return result("0", message); }

    private static Map<String, Object> result(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** One page of a list: page_no counts from 1, as the app sends it. */
    private static Map<String, Object> paged(List<Map<String, Object>> all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page_no"), 1));
        int total = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        int from = Math.min(all.size(), (page - 1) * PER_PAGE);
        Map<String, Object> m = ok(all.isEmpty() ? "No data found" : "Data found");
        m.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PER_PAGE))));
        m.put("current_page", page);
        m.put("per_page", PER_PAGE);
        m.put("total_page", total);
        return m;
    }

    private List<Map<String, Object>> categories(Kind k) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : k.cats) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.get(k.cat));
            m.put(k.cat, c.get(k.cat));
            m.put(k.catName, c.get(k.catName));
            m.put(k.catImage, mediaUrl(c.get(k.catImage)));
            out.add(m);
        }
        return out;
    }

    /** Items matching the filter, newest first, as the given user sees them. */
    private Map<String, Object> list(Kind k, Map<String, String> p, Predicate<Map<String, String>> filter) {
        String uid = p.getOrDefault("user_id", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = k.items.size() - 1; i >= 0; i--) {
            if (filter.test(k.items.get(i))) out.add(item(k, k.items.get(i), uid));
        }
        return paged(out, p);
    }

    private Map<String, Object> userList(Kind k, Map<String, String> p, String uid, Predicate<Map<String, String>> filter) {
        return user(uid) == null ? fail("User not found") : list(k, p, filter);
    }

    private Map<String, Object> item(Kind k, Map<String, String> i, String uid) {
        Map<String, Object> m = new LinkedHashMap<>(i);
        m.remove("file");
        m.put("id", i.get(k.id));
        m.put(k.url, mediaUrl(i.get("file")));
        Map<String, String> cat = find(k.cats, k.cat, i.get(k.cat));
        m.put(k.catName, cat == null ? "" : cat.get(k.catName));
        m.put("is_favourite", isFavourite(k, uid, i) ? "1" : "0");
        return m;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        if (value == null) return null;
        for (Map<String, String> m : list) if (value.trim().equals(m.get(key))) return m;
        return null;
    }

    private Map<String, String> user(String uid) { return uid == null || uid.isEmpty() ? null : find(users, "user_id", uid); }

    private boolean isFavourite(Kind k, String uid, Map<String, String> i) {
        return favourites.contains(k.fav + ":" + uid + ":" + i.get(k.id));
    }

    private static Set<String> tagSet(String tags) {
        Set<String> out = new HashSet<>();
        if (tags == null) return out;
        for (String t : tags.split(",")) {
            String s = t.replace("#", "").trim().toLowerCase(Locale.ROOT);
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    private static boolean hasTag(String itemTags, String wanted) {
        Set<String> have = tagSet(itemTags);
        for (String w : tagSet(wanted)) if (have.contains(w)) return true;
        return false;
    }

    private static boolean matches(Kind k, Map<String, String> i, String term) {
        String t = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        return i.get(k.name).toLowerCase(Locale.ROOT).contains(t)
                || i.getOrDefault("tags", "").toLowerCase(Locale.ROOT).contains(t);
    }

    private Map<String, Object> toggleFavourite(String uid, Map<String, String> p) {
        if (user(uid) == null) return fail("Please log in first");
        String rid = p.getOrDefault("ringtone_id", "").trim();
        Kind k = rid.isEmpty() ? wp : rt;
        String id = rid.isEmpty() ? p.getOrDefault("wallpaper_id", "").trim() : rid;
        if (find(k.items, k.id, id) == null) return fail("Item not found");
        String key = k.fav + ":" + uid + ":" + id;
        boolean now = !favourites.remove(key);
        if (now) favourites.add(key);
        Map<String, Object> m = ok(now ? "Added to favourites" : "Removed from favourites");
        m.put("is_favourite", now ? "1" : "0");
        return m;
    }

    private Map<String, Object> report(Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String key : new String[]{"user_id", "reason", "ringtone_id", "wallpaper_id"}) r.put(key, p.getOrDefault(key, ""));
        r.put("created_at", now());
        reports.add(r);
        return ok("Thank you, your report has been sent");
    }

    private Map<String, Object> countDownload(String id) {
        Map<String, String> r = find(rt.items, "ringtone_id", id);
        if (r == null) return fail("Ringtone not found");
        r.put("downloads", String.valueOf(num(r.get("downloads"), 0) + 1));
        return ok("Download counted");
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }

    private static Map<String, Object> userData(Map<String, String> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.put("id", u.get("user_id"));
        return m;
    }

    private Map<String, String> userByEmail(String email) {
        for (Map<String, String> u : users) if (u.get("user_email").equalsIgnoreCase(email)) return u;
        return null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String email = p.getOrDefault("user_email", "").trim();
        String password = p.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) return fail("E-mail and password are required");
        Map<String, String> u = userByEmail(email);
        if (u != null) {
            if (!u.get("password").equals(password)) return fail("This e-mail is already registered");
            Map<String, Object> m = ok("Welcome back");
            m.put("userData", userData(u));
            return m;
        }
        u = new LinkedHashMap<>();
        u.put("user_id", String.valueOf(nextUserId++));
        String name = p.getOrDefault("name", "").trim();
        u.put("user_name", name.isEmpty() ? "@" + email.substring(0, Math.max(0, email.indexOf('@'))) : name);
        u.put("full_name", p.getOrDefault("full_name", "").trim());
        u.put("user_email", email);
        u.put("password", password);
        u.put("is_active", "1");
        u.put("created_at", now());
        users.add(u);
        Map<String, Object> m = ok("Registration successful");
        m.put("userData", userData(u));
        return m;
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, String> u = userByEmail(p.getOrDefault("useremail", "").trim());
        if (u == null) return fail("No account found for this e-mail");
        if (!u.get("password").equals(p.getOrDefault("password", ""))) return fail("Incorrect password");
        Map<String, Object> m = ok("Login successful");
        m.put("userData", userData(u));
        return m;
    }

    /** Removes the user and their favourites; items they uploaded stay in the catalogue. */
    private Map<String, Object> deleteAccount(String uid) {
        Map<String, String> u = user(uid);
        if (u == null) return fail("User not found");
        users.remove(u);
        favourites.removeIf(f -> f.substring(2).startsWith(uid + ":"));
        return ok("Account deleted");
    }

    /** A whole number of milliseconds or downloads, as the app parses them with Long.parseLong. */
    private static String whole(String s) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(s.trim())));
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private Map<String, Object> upload(Kind k, String uid, String catId, String name, Part file, Map<String, String> p) {
        Map<String, String> u = user(uid);
        if (u == null) return fail("Please log in first");
        if (file == null || file.data.length == 0) return fail("No file uploaded");
        Map<String, String> cat = find(k.cats, k.cat, catId);
        if (cat == null) return fail("Unknown category");
        String id = String.valueOf(k.nextId++);
        String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : "";
        if (!ext.matches("\\.[A-Za-z0-9]{1,5}")) ext = k == rt ? ".mp3" : ".jpg";
        String stored = (k == rt ? "ringtone_" : "wallpaper_") + id + ext.toLowerCase(Locale.ROOT);
        media.put(stored, file.data);
        Map<String, String> i = new LinkedHashMap<>();
        i.put(k.id, id);
        i.put(k.name, name == null || name.trim().isEmpty() ? file.filename : name.trim());
        i.put("file", stored);
        i.put(k.cat, cat.get(k.cat));
        if (k == rt) {
            i.put("duration", whole(p.getOrDefault("duration", "0")));
            i.put("downloads", whole(p.getOrDefault("downloads", "0")));
            List<String> tags = new ArrayList<>();
            for (String t : p.getOrDefault("tags", "").split(",")) {
                if (!t.replace("#", "").isBlank()) tags.add(t.replace("#", "").trim());
            }
            i.put("tags", String.join(",", tags));
        }
        i.put("user_id", uid);
        i.put("user_name", u.get("user_name"));
        i.put("is_active", "1");
        i.put("created_at", now());
        k.items.add(i);
        Map<String, Object> m = ok(k == rt ? "Ringtone uploaded" : "Wallpaper uploaded");
        m.put("uploadedData", item(k, i, uid));
        return m;
    }

    private JsonObject config() {
        JsonObject c = config.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement e : apps) {
            JsonObject a = new JsonObject();
            a.addProperty("image", mediaUrl(e.getAsJsonObject().get("image").getAsString()));
            a.addProperty("link", e.getAsJsonObject().get("link").getAsString());
            list.add(a);
        }
        c.add("appsList", list);
        c.addProperty("policy_url", base + "pages/policy.html");
        c.addProperty("terms_url", base + "pages/terms.html");
        c.addProperty("copyrights_url", base + "pages/copyrights.html");
        return c;
    }
}
