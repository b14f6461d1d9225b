// Stand-in for the broadcast system's server: the web API over HTTP, the push socket and the audio
// socket, on loopback. Routes live in Routes, data in Store, sockets in PushSocket and AudioSocket.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** One HTTP request: query and form/multipart params, uploaded files, the header token and its user. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public String path, token;
        public JsonObject user;

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        }
    }

    public static class Upload {
        public String fileName, contentType;
        public byte[] bytes;
    }

    public interface Handler {
        JsonObject handle(Request req) throws Exception;
    }

    public static final int TOKEN_INVALID = 1001;

    public final Store store = new Store(this);
    public final PushSocket push = new PushSocket(this);
    public final AudioSocket audio = new AudioSocket(this);
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> openRoutes = new ConcurrentHashMap<>();
    private final List<Runnable> afterEach = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private int httpPort, pushPort, audioPort;

    /** Starts on free loopback ports. */
    public StubServer start() throws IOException {
        return start(0, 0, 0);
    }

    /** Starts on the given ports; 0 picks a free one. */
    public StubServer start(int httpPort, int pushPort, int audioPort) throws IOException {
        this.httpPort = httpPort == 0 ? freePort() : httpPort;
        this.pushPort = pushPort == 0 ? freePort() : pushPort;
        this.audioPort = audioPort == 0 ? freePort() : audioPort;
        store.seed();
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", this.httpPort), 0);
        http.createContext("/", this::serve);
        // One request at a time (and under the Store's lock), so routes change its lists freely.
        http.setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        push.start(this.pushPort);
        audio.start(this.audioPort);
        return this;
    }

    /** Stops HTTP at once; the socket servers shut down in the background (netty takes seconds). */
    public void stop() {
        if (http != null) http.stop(0);
        Thread t = new Thread(() -> {
            push.stop();
            audio.stop();
        }, "stub-stop");
        t.setDaemon(true);
        t.start();
    }

    public String getHttpUrl() {
        return "http://127.0.0.1:" + httpPort + "/";
    }

    public String getPushSocketUrl() {
        return "http://127.0.0.1:" + pushPort;
    }

    public String getAudioSocketUrl() {
        return "http://127.0.0.1:" + audioPort;
    }

    /** A route that needs the header token of a logged-in user; urlOrPath is an API constant or "api/x/y". Returns the one it replaces. */
    public Handler route(String urlOrPath, Handler handler) {
        return routes.put(path(urlOrPath), handler);
    }

    /** A route open without a token (login, files). */
    public void openRoute(String urlOrPath, Handler handler) {
        openRoutes.put(path(urlOrPath), handler);
    }

    /** Runs after each request a route answers, under the Store's lock. */
    public void afterEach(Runnable r) {
        afterEach.add(r);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1000);
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** The page-th (from 1) slice of limit items. */
    static JsonArray slice(JsonArray all, int page, int limit) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(page - 1, 0) * limit; i < all.size() && list.size() < limit; i++) list.add(all.get(i));
        return list;
    }

    /** data {list, total, page, limit}: the page-th (from 1) slice of limit items. */
    public static JsonObject page(JsonArray all, int page, int limit) {
        JsonObject data = new JsonObject();
        data.add("list", slice(all, page, limit));
        data.addProperty("total", all.size());
        data.addProperty("page", page);
        data.addProperty("limit", limit);
        return ok(data);
    }

    /** The page the request asks for (params page and limit, by default 1 and 10). */
    public static JsonObject page(JsonArray all, Request req) {
        return page(all, req.getInt("page", 1), req.getInt("limit", 10));
    }

    static String path(String urlOrPath) {
        String p = URI.create(urlOrPath).getPath();
        return p.startsWith("/") ? p.substring(1) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.path = path(ex.getRequestURI().getRawPath());
        req.token = ex.getRequestHeaders().getFirst("token");
        try {
            if (req.path.startsWith("files/")) {
                Store.StoredFile f = store.files.get(req.path.substring(6));
                if (f == null) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    reply(ex, 200, f.contentType, f.bytes);
                }
                return;
            }
            parseForm(req.params, ex.getRequestURI().getRawQuery());
            parseBody(req, ex);
            Handler h = openRoutes.get(req.path);
            JsonObject res;
            if (h == null && (h = routes.get(req.path)) != null) {
                req.user = req.token == null ? null : store.tokens.get(req.token);
                if (req.user == null) h = r -> fail(TOKEN_INVALID, "登录已失效，请重新登录");
            }
            if (h == null) {
                reply(ex, 404, "application/json", fail(404, "接口不存在: " + req.path).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (store) {
                res = h.handle(req);
                for (Runnable r : afterEach) r.run();
            }
            reply(ex, 200, "application/json;charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/json", fail(500, "服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseBody(Request req, HttpExchange ex) throws IOException {
        byte[] bytes = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (bytes.length == 0 || type == null) return;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(req, bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
            return;
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(req.params, body);
        } else if (type.startsWith("application/json") && body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    private static void parseForm(Map<String, String> into, String form) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(Request req, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // drop the CRLF before the boundary
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                Upload u = new Upload();
                u.fileName = fileName;
                u.bytes = content;
                int ct = head.toLowerCase().indexOf("content-type:");
                u.contentType = ct < 0 ? "application/octet-stream" : head.substring(ct + 13).split("\r\n")[0].trim();
                req.files.put(name, u);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Args: [httpPort [pushPort [audioPort]]], defaults 8080 8081 8082. */
    public static void main(String[] args) throws Exception {
        int[] ports = {8080, 8081, 8082};
        for (int i = 0; i < args.length && i < 3; i++) ports[i] = Integer.parseInt(args[i]);
        StubServer s = new StubServer().start(ports[0], ports[1], ports[2]);
        System.out.println("API_HOST     " + s.getHttpUrl());
        System.out.println("PUSH_SOCKET  " + s.getPushSocketUrl());
        System.out.println("AUDIO_SOCKET " + s.getAudioSocketUrl());
        System.out.println("login: admin/123456, user2/123456");
    }
}
