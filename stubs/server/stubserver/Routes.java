// Stand-in for the broadcast system's server: its web API routes, one section an area as in
// com.cymerex.app.http.API. Each route reads its params and answers from the Store.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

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
        s.route(API.TASK_MONITOR_LIST, req ->
                page(store.list("operations"), req.getInt("page", 1), req.getInt("limit", 10)));
        s.route(API.START_MONITOR, req -> {
            JsonObject op = store.find("operations", "operationId", req.get("operationId"));
            return op == null ? fail(1002, "任务已结束") : ok(monitorInfo(s, op));
        });
        s.route(API.STOP_MONITOR_TASK, req -> {
            JsonObject op = store.find("operations", "operationId", req.get("operationId"));
            if (op == null) return fail(1002, "任务已结束");
            store.list("operations").remove(op);
            JsonObject task = op.has("taskId") ? store.find("tasks", "id", op.get("taskId")) : null;
            if (task != null) task.addProperty("status", 0);
            JsonObject msg = new JsonObject();
            msg.addProperty("socketType", "playStatus");
            msg.addProperty("operationId", req.get("operationId"));
            msg.addProperty("operationType", "stop");
            s.push.pushToAll("socketRes", msg);
            return ok(null);
        });
        // The logs see every request answered from here on.
        ManageRoutes.watch(s);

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
            store.list(sourceType == 1 ? "recordings" : "speeches").add(rec);
            return ok(rec);
        });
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
            for (JsonElement g : type == 2 ? store.list("musicGroups") : new JsonArray()) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("sysSourceList")) {
                    if (m.getAsJsonObject().get("sysSourceId").getAsInt() == id.getAsInt()) add(sources, id, m.getAsJsonObject());
                }
            }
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
