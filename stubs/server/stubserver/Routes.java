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
            JsonObject msg = new JsonObject();
            msg.addProperty("socketType", "playStatus");
            msg.addProperty("operationId", req.get("operationId"));
            msg.addProperty("operationType", "stop");
            s.push.pushToAll("socketRes", msg);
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
            store.list(sourceType == 1 ? "recordings" : "speeches").add(rec);
            return ok(rec);
        });
    }

    /** What the monitor screen plays for a running operation: its sources and where play is now. */
    static JsonObject monitorInfo(StubServer s, JsonObject op) {
        JsonObject info = op.deepCopy();
        JsonArray sources = new JsonArray();
        for (JsonElement id : op.getAsJsonArray("sourceIds")) {
            for (JsonElement g : s.store.list("musicGroups")) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("sysSourceList")) {
                    if (m.getAsJsonObject().get("sysSourceId").getAsInt() == id.getAsInt()) {
                        JsonObject src = new JsonObject();
                        src.add("sourceId", id);
                        src.add("url", m.getAsJsonObject().get("url"));
                        sources.add(src);
                    }
                }
            }
        }
        info.add("sourceList", sources);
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
