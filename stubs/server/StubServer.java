// Stand-in for the app's server: a small working replacement (not the real server) that answers
// the app's HTTP POST/GET calls with JSON built from a local data file (stubs/server/data.json).
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.*;

/**
 * Serves fake app endpoints from one JSON document that start reads once, and keeps at most one
 * listening instance per class loader on 127.0.0.1. If the port is taken, start returns an
 * instance that is not serving and not recorded, so a later start tries again; stop releases the
 * port and clears the record so a new start rereads the file. Each request merges query and
 * form-body parameters into one map, with body values replacing query values under the same key,
 * then answer picks the reply by path. Replies carry errcode 0, or 1 with errmsg, including any
 * runtime exception text, under HTTP 200. Ad records, GIO messages and notice settings live only
 * in memory, and a stored notice setting replaces the file's value in later login replies.
 */
public class StubServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    private static StubServer running;

    public final List<Map<String, String>> adRecords = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> noticeStates = new ConcurrentHashMap<>();
    public final List<Map<String, String>> gioMessages = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject data;
    private HttpServer http;
    private ExecutorService pool;

    private StubServer(JsonObject data) {
        this.data = data;
    }

    public static synchronized StubServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static synchronized StubServer start(int port, String dataFile) {
        if (running != null) return running;
        JsonObject data;
        try {
            data = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + dataFile, e);
        }
        StubServer s = new StubServer(data);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            // Another copy (e.g. from another class loader) already serves this port.
            System.out.println("[server] port " + port + " already in use, not serving");
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        System.out.println("[server] listening on 127.0.0.1:" + port);
        running = s;
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            if (http != null) http.stop(0);
            if (pool != null) pool.shutdownNow();
            http = null;
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        System.out.println("[server] " + path + " " + p);
        JsonObject out;
        try {
            out = answer(path, p);
        } catch (RuntimeException e) {
            out = error(String.valueOf(e));
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        JsonObject r = ok();
        switch (path) {
            case "/exam/getExamList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("categories")) {
                    JsonObject c = new JsonObject();
                    c.add("categoryId", e.getAsJsonObject().get("categoryId"));
                    c.add("categoryName", e.getAsJsonObject().get("categoryName"));
                    list.add(c);
                }
                r.add("list", list);
                return r;
            }
            case "/exam/getCourseList": {
                JsonObject c = find("categories", "categoryId", p.get("categoryId"));
                if (c == null) return error("考试不存在");
                JsonObject d = new JsonObject();
                for (String k : new String[]{"categoryId", "categoryName", "templateId", "courseList", "appTabbarList"})
                    d.add(k, c.get(k));
                r.add("data", d);
                return r;
            }
            case "/user/login": {
                JsonObject u = find("users", "username", p.get("username"));
                if (u == null || !u.get("password").getAsString().equals(p.get("password")))
                    return error("用户名或密码错误");
                JsonObject o = new JsonObject();
                o.add("uid", u.get("uid"));
                o.addProperty("sessionid", UUID.randomUUID().toString().replace("-", ""));
                o.add("username", u.get("username"));
                o.add("nickname", u.get("nickname"));
                o.addProperty("isOpenNoticeAuthority", noticeStates.getOrDefault(u.get("uid").getAsString(),
                        u.get("isOpenNoticeAuthority").getAsString()));
                r.add("user", o);
                return r;
            }
            case "/exam/findClassTabbar": {
                JsonObject c = find("categories", "categoryId", p.get("categoryId"));
                JsonObject u = find("users", "uid", p.get("uid"));
                r.addProperty("isShow", c == null ? "0" : c.get("isShow").getAsString());
                r.addProperty("redDot", u == null ? "0" : u.get("redDot").getAsString());
                return r;
            }
            case "/userInfo/getAdList": {
                String pageType = p.getOrDefault("pageType", "");
                String cat = p.get("categoryid");
                boolean allBoot = "0".equals(pageType) && (cat == null || cat.isEmpty());
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("ads")) {
                    JsonObject a = e.getAsJsonObject();
                    if (pageType.equals(a.get("pageType").getAsString())
                            && (allBoot || a.get("categoryId").getAsString().equals(cat)))
                        list.add(a);
                }
                r.add("list", list);
                return r;
            }
            case "/userInfo/addAdRecord":
                adRecords.add(p);
                System.out.println("[server] ad record: id=" + p.get("id") + " event=" + p.get("event")
                        + " uid=" + p.get("uid") + " pageType=" + p.get("pageType"));
                return r;
            case "/index/addGIOMsg":
                gioMessages.add(p);
                return r;
            case "/user/updateNoticeAuthority":
                if (p.get("uid") != null) noticeStates.put(p.get("uid"), p.getOrDefault("isOpen", ""));
                return r;
            case "/course/getFreeCourseList": {
                JsonObject c = find("categories", "categoryId", p.get("categoryId"));
                if (c == null) return error("考试不存在");
                r.add("list", c.has("freeCourses") ? c.get("freeCourses") : new JsonArray());
                return r;
            }
            default:
                return error("unknown path");
        }
    }

    private JsonArray arr(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 1);
        o.addProperty("errmsg", msg);
        return o;
    }
}
