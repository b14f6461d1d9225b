// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
// Manage: the home search over devices and tasks, the account name, log out, the newest app version and its
// download, the about page, and the three logs (each broadcast, device change and login the server sees).
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class ManageRoutes {

    static void register(StubServer s) {
        Store store = s.store;
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "3.1.0");
        version.addProperty("content", "修复已知问题");
        version.addProperty("downloadUrl", store.addFile("application/vnd.android.package-archive", "PK".getBytes()));
        store.list("versions").add(version);
        store.files.put("about.html", new Store.StoredFile("text/html;charset=utf-8",
                "<html><body><h3>广播系统</h3><p>网络广播系统手机客户端</p></body></html>".getBytes(StandardCharsets.UTF_8)));

        s.route(API.SEARCH_DEVICE_AND_TASK, req -> {
            String name = req.get("name") == null ? "" : req.get("name");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (has(d, "terminalName", name) || has(d, "ssid", name) || has(d, "code", name)) {
                    JsonObject item = d.deepCopy();
                    item.addProperty("itemType", 1);
                    list.add(item);
                }
            }
            for (JsonElement e : store.list("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (has(t, "name", name)) {
                    JsonObject item = TaskRoutes.view(t, req);
                    item.addProperty("itemType", 2);
                    list.add(item);
                }
            }
            return page(list, req);
        });
        s.route(API.UPDATE_ACCOUNT_NAME, req -> {
            String name = req.get("accountName") == null ? "" : req.get("accountName").trim();
            if (name.isEmpty()) return fail(1002, "请输入账号名称");
            JsonObject other = store.find("users", "accountName", name);
            if (other != null && other != req.user) return fail(1002, "账号名称已存在");
            req.user.addProperty("accountName", name);
            return ok(Store.publicUser(req.user));
        });
        s.route(API.LOGOUT, req -> {
            store.tokens.remove(req.token);
            return ok(null);
        });
        s.route(API.CHECK_VERSION, req -> {
            JsonObject newest = null;
            for (JsonElement v : store.list("versions")) {
                if (newest == null || v.getAsJsonObject().get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                    newest = v.getAsJsonObject();
                }
            }
            return newest == null ? fail(1002, "没有版本信息") : ok(newest);
        });
        s.route(API.LOG_BROADCAST, req -> newest(store, "broadcastLogs", req));
        s.route(API.LOG_DEVICE, req -> newest(store, "deviceLogs", req));
        s.route(API.LOG_USER, req -> newest(store, "userLogs", req));
        watch(s);
    }

    private static boolean has(JsonObject o, String key, String part) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().contains(part);
    }

    /** The page of a kind's objects, newest first. */
    static JsonObject newest(Store store, String kind, StubServer.Request req) {
        JsonArray all = store.list(kind), list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) list.add(all.get(i));
        return page(list, req);
    }

    /**
     * Has each request, after it answers, note each operation not seen before (a broadcast) and each device whose
     * state changed (-1 offline, 0 idle, 1 working) in the logs.
     */
    static void watch(StubServer s) {
        Set<String> seenOps = new HashSet<>();
        Map<String, Integer> states = new HashMap<>();
        note(s, seenOps, states, false);
        s.afterEach(() -> note(s, seenOps, states, true));
    }

    private static void note(StubServer s, Set<String> seenOps, Map<String, Integer> states, boolean logDevices) {
        for (JsonElement e : s.store.list("operations")) {
            JsonObject op = e.getAsJsonObject();
            if (seenOps.add(op.get("operationId").getAsString())) {
                JsonObject log = new JsonObject();
                log.add("startTime", op.get("startTime"));
                log.add("playName", op.get("taskName"));
                s.store.list("broadcastLogs").add(log);
            }
        }
        for (JsonElement e : s.store.list("devices")) {
            JsonObject d = e.getAsJsonObject();
            int state = d.get("offineStatus").getAsInt() == 0 ? -1
                    : !d.has("playType") || d.get("playType").getAsString().equals("None") ? 0 : 1;
            Integer old = states.put(d.get("deviceId").getAsString(), state);
            if (logDevices && (old == null || old != state)) {
                JsonObject log = new JsonObject();
                log.addProperty("createTime", Store.time(new Date()));
                log.add("deviceName", d.get("terminalName"));
                log.addProperty("deviceStatus", state);
                s.store.list("deviceLogs").add(log);
            }
        }
    }
}
