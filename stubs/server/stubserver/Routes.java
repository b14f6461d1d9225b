// Stand-in for the broadcast system's server: its web API routes, one section an area as in
// com.cymerex.app.http.API. Each route reads its params and answers from the Store.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class Routes {

    static void register(StubServer s) {
        Store store = s.store;

        // login
        s.openRoute(API.LOGIN, req -> {
            JsonObject user = store.find("users", "accountName", req.get("account"));
            if (user == null || !user.get("password").getAsString().equals(req.get("password"))) {
                return fail(1002, "用户名或密码错误");
            }
            // A new login of the account ends its earlier ones: their apps are told and their tokens dropped.
            store.tokens.forEach((t, u) -> {
                if (u == user && store.tokens.remove(t) != null) s.push.loginOut(t, "账号已在别处登录");
            });
            JsonObject data = Store.publicUser(user);
            data.addProperty("token", store.tokenFor(req.get("account")));
            JsonObject log = new JsonObject();
            log.addProperty("loginTime", Store.time(new Date()));
            log.addProperty("loginEqument", req.get("account"));
            store.list("userLogs").add(log);
            data.addProperty("pushSocket", s.getPushSocketUrl());
            data.addProperty("audioSocket", s.getAudioSocketUrl());
            return ok(data);
        });

        // broadcast
        BroadcastRoutes.register(s);
        SpeakRoutes.register(s);

        // choose
        ChooseRoutes.register(s);

        // task
        TaskRoutes.register(s);

        // device
        DeviceRoutes.register(s);

        // manage
        ManageRoutes.register(s);

        // monitor
        s.route(API.TASK_MONITOR_LIST, req -> page(store.list("operations"), req));
        s.route(API.START_MONITOR, req -> {
            JsonObject op = store.operation(req.get("operationId"));
            return op == null ? fail(1002, "任务已结束") : ok(monitorInfo(s, op));
        });
        s.route(API.STOP_MONITOR_TASK, req -> {
            JsonObject op = store.operation(req.get("operationId"));
            if (op == null) return fail(1002, "任务已结束");
            store.list("operations").remove(op);
            JsonObject task = op.has("taskId") ? store.find("tasks", "id", op.get("taskId")) : null;
            if (task != null) task.addProperty("status", 0);
            s.push.pushToAll("socketRes", playStatus(op, "stop"));
            return ok(null);
        });

        // upload
        s.route(API.UPLOAD_AUDIO, req -> {
            StubServer.Upload audio = req.files.get("audio");
            if (audio == null || audio.bytes.length == 0) return fail(1002, "请上传音频文件");
            String fileType = req.get("fileType") == null ? "" : req.get("fileType");
            String type = fileType.equals("mp3") ? "audio/mpeg" : fileType.equals("aac") ? "audio/aac" : audio.contentType;
            JsonObject rec = new JsonObject();
            rec.addProperty("id", store.nextId());
            int sourceType = req.getInt("sourceType", 2);
            rec.addProperty("sourceType", sourceType);
            for (String k : new String[]{"recordingName", "fileType", "operationId", "timecost", "millisecond", "fileSize"}) {
                rec.addProperty(k, req.get(k));
            }
            rec.addProperty("url", store.addFile(type, audio.bytes));
            rec.addProperty("createTime", Store.time(new Date()));
            rec.add("userId", req.user.get("id"));
            store.list(Store.records(sourceType)).add(rec);
            return ok(rec);
        });
    }

    /** Why a play request can't start: it names no device (deviceIds) or area (group codes), or no operationId. */
    static JsonObject untargeted(StubServer.Request req) {
        if ((req.get("deviceIds") == null || req.get("deviceIds").isEmpty()) && (req.get("codes") == null || req.get("codes").isEmpty())) {
            return fail(1002, "请选择广播终端");
        }
        return req.get("operationId") == null ? fail(1002, "操作ID无效") : null;
    }

    /** A new operation of the request's user, playing to the request's devices and areas. */
    static JsonObject newOperation(StubServer s, StubServer.Request req, String name, int sourceType, JsonArray sourceIds) {
        JsonObject op = s.store.newOperation(req.get("operationId"), name, sourceType, sourceIds);
        op.addProperty("sourceName", name);
        op.addProperty("playCode", req.get("codes") == null ? "" : req.get("codes"));
        op.addProperty("deviceIds", req.get("deviceIds") == null ? "" : req.get("deviceIds"));
        op.add("userId", req.user.get("id"));
        return op;
    }

    /** Sets a running operation's volume. */
    static JsonObject volume(StubServer s, StubServer.Request req) {
        JsonObject op = s.store.operation(req.get("operationId"));
        if (op == null) return fail(1002, "任务已结束");
        op.addProperty("volume", req.getInt("volume", 50));
        return ok(op);
    }

    /** Ends a running operation (null: none); its devices report stop. */
    static JsonObject stop(StubServer s, JsonObject op) {
        if (op == null) return fail(1002, "任务已结束");
        s.store.list("operations").remove(op);
        report(s, op, "stop");
        return ok(null);
    }

    /** The push socket's playStatus message of an operation (null: of no operation) now in state type. */
    static JsonObject playStatus(JsonObject op, String type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("socketType", "playStatus");
        if (op != null) msg.add("operationId", op.get("operationId"));
        msg.addProperty("operationType", type);
        return msg;
    }

    /** The online devices of the operation: listed, or in a listed area. */
    static List<JsonObject> online(StubServer s, JsonObject op) {
        List<String> ids = Arrays.asList(op.get("deviceIds").getAsString().split(","));
        List<String> codes = Arrays.asList(op.get("playCode").getAsString().split(","));
        List<JsonObject> online = new ArrayList<>();
        for (JsonElement e : s.store.list("devices")) {
            JsonObject d = e.getAsJsonObject();
            String code = d.get("code").getAsString();
            boolean inArea = codes.stream().anyMatch(c -> !c.isEmpty() && code.startsWith(c));
            if (d.get("offineStatus").getAsInt() == 1 && (ids.contains(d.get("deviceId").getAsString()) || inArea)) online.add(d);
        }
        return online;
    }

    /** Each online device of the operation sends its playStatus, as online; music adds the sysSourceId playing. */
    static void report(StubServer s, JsonObject op, String type) {
        for (JsonObject d : online(s, op)) {
            JsonObject msg = playStatus(op, type);
            msg.add("deviceId", d.get("deviceId"));
            msg.addProperty("offineStatus", 1);
            if (op.get("sourceType").getAsInt() == 2) {
                msg.addProperty("sysSourceId", op.getAsJsonArray("sourceIds").get(op.get("playPosition").getAsInt()).getAsString());
            }
            s.push.pushToAll("socketRes", msg);
        }
    }

    /** A playable source of an operation: the id and the url of the object (music, FM channel, text, recording). */
    private static void add(JsonArray sources, JsonElement id, JsonObject of) {
        if (of == null) return;
        JsonObject src = new JsonObject();
        src.add("sourceId", id);
        src.add("url", of.get("url"));
        sources.add(src);
    }

    /** Stands in for speech synthesis: a text is read as a tone as long as reading it takes (200 ms a character). */
    private static JsonObject spoken(Store store, JsonObject text) {
        if (text != null && !text.has("url")) {
            int ms = 200 * text.get("textContent").getAsString().length();
            text.addProperty("url", store.addFile("audio/wav", Store.wavTone(440, ms)));
        }
        return text;
    }

    /** What the monitor screen plays for a running operation: its sources and where play is now. */
    static JsonObject monitorInfo(StubServer s, JsonObject op) {
        JsonObject info = op.deepCopy();
        JsonArray sources = new JsonArray();
        Store store = s.store;
        // sourceType 1 text, 2 music, 3 a recording or speech played by its name, 4 FM.
        int type = op.has("sourceType") ? op.get("sourceType").getAsInt() : 2;
        if (type == 3) {
            String name = op.get("sourceName").getAsString();
            JsonObject rec = store.find("recordings", "recordingName", name);
            if (rec == null) rec = store.find("speeches", "recordingName", name);
            if (rec != null) add(sources, rec.get("id"), rec);
        }
        for (JsonElement id : op.getAsJsonArray("sourceIds")) {
            if (type == 1) add(sources, id, spoken(store, store.find("texts", "textSourceId", id.getAsString())));
            if (type == 4) add(sources, id, store.find("fms", "fmSourceId", id.getAsString()));
            if (type == 2) add(sources, id, store.music(id.getAsString()));
        }
        info.add("sourceList", sources);
        if (!info.has("playStatus")) info.addProperty("playStatus", "play");
        long elapsed = System.currentTimeMillis() - op.get("startedAt").getAsLong();
        long pos = sources.size() == 0 ? 0 : elapsed % ((long) sources.size() * Store.TONE_MS);
        info.addProperty("playPosition", pos / Store.TONE_MS);
        info.addProperty("playPositionMs", pos % Store.TONE_MS);
        if (op.has("parentuuid")) {
            JsonObject audioserver = new JsonObject();
            audioserver.addProperty("host", s.getAudioSocketUrl());
            info.add("audioserver", audioserver);
        }
        return info;
    }
}
