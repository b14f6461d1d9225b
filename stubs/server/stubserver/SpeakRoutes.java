// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
// Speak: the speeches and recordings uploaded (Routes' upload), their list, delete and rename; the audio server
// started for devices during a live speech; a recording played to devices. Each running speech or play is an
// operation (as the task monitor lists them); the online target devices report its state on the push socket.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class SpeakRoutes {

    static void register(StubServer s) {
        Store store = s.store;
        s.route(API.RECORD_LIST, req -> {
            JsonArray all = store.list(req.getInt("sourceType", 1) == 1 ? "recordings" : "speeches"), newest = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) newest.add(all.get(i));
            return page(newest, req.getInt("page", 1), req.getInt("limit", 10));
        });
        s.route(API.RECORD_DELETE, req -> {
            JsonObject rec = record(store, req.get("url"));
            if (rec == null) return fail(1002, "录音不存在");
            store.list(rec.get("sourceType").getAsInt() == 1 ? "recordings" : "speeches").remove(rec);
            store.files.remove(req.get("url").substring(req.get("url").lastIndexOf('/') + 1));
            return ok(null);
        });
        s.route(API.RECORD_RENAME, req -> {
            JsonObject rec = record(store, req.get("url"));
            String name = req.get("recordingName");
            if (rec == null) return fail(1002, "录音不存在");
            if (name == null || name.trim().isEmpty()) return fail(1002, "请输入录音名称");
            rec.addProperty("recordingName", name.trim());
            return ok(rec);
        });
        s.route(API.RECORD_PLAY, req -> {
            JsonObject rec = record(store, req.get("url"));
            return rec == null ? fail(1002, "录音不存在") : start(s, req, 3, rec.get("recordingName").getAsString());
        });
        s.route(API.START_AUDIO_SERVER, req -> start(s, req, 7, "实时喊话"));
        s.route(API.RECORD_STOP, req -> stop(s, req));
        s.route(API.STOP_AUDIO_SERVER, req -> stop(s, req));
        s.route(API.RECORD_VOLUME, req -> volume(s, req));
        s.route(API.AUDIO_SERVER_VOLUME, req -> volume(s, req));
    }

    private static JsonObject record(Store store, String url) {
        JsonObject rec = store.find("recordings", "url", url);
        return rec != null ? rec : store.find("speeches", "url", url);
    }

    /** A new running operation for the chosen devices (ids) and areas (group codes); its devices report play. */
    private static JsonObject start(StubServer s, StubServer.Request req, int playType, String name) {
        String ids = req.get("deviceIds") == null ? "" : req.get("deviceIds"), codes = req.get("codes") == null ? "" : req.get("codes");
        if (ids.isEmpty() && codes.isEmpty()) return fail(1002, "请选择广播终端");
        if (req.get("operationId") == null || s.store.find("operations", "operationId", req.get("operationId")) != null) {
            return fail(1002, "操作ID无效");
        }
        JsonObject op = new JsonObject();
        op.addProperty("operationId", req.get("operationId"));
        op.addProperty("taskName", name);
        op.addProperty("playName", name);
        op.addProperty("playType", playType);
        op.addProperty("sourceType", 3);
        op.add("sourceIds", new JsonArray());
        op.addProperty("sourceName", name);
        op.addProperty("playCode", codes);
        op.addProperty("deviceIds", ids);
        op.addProperty("playStatus", "play");
        op.addProperty("volume", req.getInt("volume", 50));
        op.add("userId", req.user.get("id"));
        if (playType == 7) {
            op.add("parentuuid", req.user.get("uuid"));
            op.addProperty("loginMode", "3");
        }
        op.addProperty("startTime", Store.time(new Date()));
        op.addProperty("startedAt", System.currentTimeMillis());
        s.store.list("operations").add(op);
        report(s, op, "play");
        return ok(op);
    }

    private static JsonObject stop(StubServer s, StubServer.Request req) {
        JsonObject op = s.store.find("operations", "operationId", req.get("operationId"));
        if (op == null) return fail(1002, "任务已结束");
        s.store.list("operations").remove(op);
        report(s, op, "stop");
        return ok(null);
    }

    private static JsonObject volume(StubServer s, StubServer.Request req) {
        JsonObject op = s.store.find("operations", "operationId", req.get("operationId"));
        if (op == null) return fail(1002, "任务已结束");
        op.addProperty("volume", req.getInt("volume", 50));
        return ok(op);
    }

    /** Each online device of the operation (listed, or in a listed area) sends its playStatus. */
    private static void report(StubServer s, JsonObject op, String operationType) {
        List<String> ids = Arrays.asList(op.get("deviceIds").getAsString().split(","));
        List<String> codes = Arrays.asList(op.get("playCode").getAsString().split(","));
        for (JsonElement e : s.store.list("devices")) {
            JsonObject d = e.getAsJsonObject();
            String code = d.get("code").getAsString();
            boolean inArea = codes.stream().anyMatch(c -> !c.isEmpty() && code.startsWith(c));
            if (d.get("offineStatus").getAsInt() == 1 && (ids.contains(d.get("deviceId").getAsString()) || inArea)) {
                JsonObject msg = new JsonObject();
                msg.addProperty("socketType", "playStatus");
                msg.add("operationId", op.get("operationId"));
                msg.addProperty("operationType", operationType);
                msg.add("deviceId", d.get("deviceId"));
                msg.addProperty("offineStatus", 1);
                s.push.pushToAll("socketRes", msg);
            }
        }
    }
}
