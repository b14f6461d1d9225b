// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
// Broadcast: the texts, voices, music groups and FM channels (each channel a stream served here); playing a text,
// music list or channel on the chosen devices and areas. Each play is an operation (as the task monitor lists them)
// whose state the pause, volume, mode, track and stop commands change; the online target devices report it on the
// push socket as socketRes playStatus (music adds the sysSourceId playing).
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

class BroadcastRoutes {

    static void register(StubServer s) {
        Store store = s.store;
        int hz = 500;
        for (JsonElement fm : store.list("fms")) {
            fm.getAsJsonObject().addProperty("url", store.addFile("audio/wav", Store.wavTone(hz += 100, 4 * Store.TONE_MS)));
        }
        s.route(API.TEXT_LIST, req -> page(store.list("texts"), req.getInt("page", 1), req.getInt("limit", 100)));
        s.route(API.VOICE_LIST, req -> page(store.list("voices"), 1, 100));
        s.route(API.MUSIC_GROUP_LIST, req -> page(store.list("musicGroups"), 1, 100));
        s.route(API.FM_LIST, req -> page(store.list("fms"), 1, 100));

        s.route(API.TEXT_PLAY, req -> {
            JsonObject text = store.find("texts", "textSourceId", req.get("textSourceId"));
            if (text == null) return fail(1002, "文本不存在");
            return play(s, req, 1, text.get("textName").getAsString(), text.get("textSourceId"));
        });
        s.route(API.FM_PLAY, req -> {
            JsonObject fm = store.find("fms", "fmSourceId", req.get("fmSourceId"));
            if (fm == null) return fail(1002, "频道不存在");
            return play(s, req, 4, fm.get("fmSourceName").getAsString(), fm.get("fmSourceId"));
        });
        s.route(API.MUSIC_PLAY, req -> {
            String ids = req.get("sourceIds") == null ? "" : req.get("sourceIds");
            JsonArray list = new JsonArray();
            StringBuilder names = new StringBuilder();
            for (String id : ids.split(",")) {
                JsonObject m = music(store, id);
                if (m == null) return fail(1002, "音乐不存在");
                list.add(m.get("sysSourceId"));
                names.append(names.length() == 0 ? "" : ",").append(m.get("sysSourceName").getAsString());
            }
            JsonObject res = play(s, req, 2, names.toString(), list);
            if (res.get("code").getAsInt() != 1000) return res;
            JsonObject op = running(store, req);
            op.addProperty("playMode", req.getInt("playMode", 1));
            op.addProperty("playPosition", Math.max(0, Math.min(req.getInt("startIndex", 0), list.size() - 1)));
            report(s, op, op.get("playStatus").getAsString());
            return res;
        });
        s.route(API.MUSIC_INDEX_PLAY, req -> {
            JsonObject op = running(store, req);
            int index = req.getInt("index", -1);
            if (op == null) return fail(1002, "任务已结束");
            JsonArray ids = op.getAsJsonArray("sourceIds");
            if (index < 0 || index >= ids.size() || !ids.get(index).getAsString().equals(req.get("sysSourceId"))) {
                return fail(1002, "音乐不在播放列表中");
            }
            op.addProperty("playPosition", index);
            op.addProperty("playStatus", "play");
            report(s, op, "play");
            return ok(op);
        });
        s.route(API.MUSIC_PLAY_MODE, req -> {
            JsonObject op = running(store, req);
            if (op == null) return fail(1002, "任务已结束");
            op.addProperty("playMode", req.getInt("playMode", 1));
            op.addProperty("duration", req.getInt("duration", 0));
            return ok(op);
        });
        s.route(API.PLAY_VOLUME, req -> {
            JsonObject op = running(store, req);
            if (op == null) return fail(1002, "任务已结束");
            op.addProperty("volume", req.getInt("volume", 50));
            return ok(op);
        });
        s.route(API.PLAY_STOP, req -> {
            JsonObject op = running(store, req);
            if (op == null || op.get("sourceType").getAsInt() != req.getInt("type", 0)) return fail(1002, "任务已结束");
            store.list("operations").remove(op);
            report(s, op, "stop");
            return ok(null);
        });
    }

    private static JsonObject running(Store store, StubServer.Request req) {
        return store.find("operations", "operationId", req.get("operationId"));
    }

    private static JsonObject music(Store store, String id) {
        for (JsonElement g : store.list("musicGroups")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("sysSourceList")) {
                if (m.getAsJsonObject().get("sysSourceId").getAsString().equals(id.trim())) return m.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * playType "play" starts a new operation (sourceType 1 text, 2 music, 4 FM) or resumes a paused one;
     * "pausePlay" pauses a running one. Music reports after its list and position are kept.
     */
    private static JsonObject play(StubServer s, StubServer.Request req, int sourceType, String name, JsonElement sourceIds) {
        String ids = req.get("deviceIds") == null ? "" : req.get("deviceIds"), codes = req.get("codes") == null ? "" : req.get("codes");
        if (ids.isEmpty() && codes.isEmpty()) return fail(1002, "请选择广播终端");
        if (req.get("operationId") == null || req.get("operationId").isEmpty()) return fail(1002, "操作ID无效");
        JsonObject op = running(s.store, req);
        String type = req.get("playType") == null ? "play" : req.get("playType");
        if (op == null) {
            if (!type.equals("play")) return fail(1002, "任务已结束");
            op = new JsonObject();
            op.addProperty("operationId", req.get("operationId"));
            op.addProperty("taskName", name);
            op.addProperty("playName", name);
            op.addProperty("sourceType", sourceType);
            op.add("sourceIds", sourceIds.isJsonArray() ? sourceIds : arrayOf(sourceIds));
            op.addProperty("sourceName", name);
            op.addProperty("playCode", codes);
            op.addProperty("deviceIds", ids);
            op.addProperty("playNum", req.getInt("playNum", 1));
            op.addProperty("voice", req.get("voiceValue"));
            op.add("userId", req.user.get("id"));
            op.addProperty("startTime", Store.time(new Date()));
            op.addProperty("startedAt", System.currentTimeMillis());
            s.store.list("operations").add(op);
        } else if (op.get("sourceType").getAsInt() != sourceType) {
            return fail(1002, "操作ID无效");
        }
        op.addProperty("volume", req.getInt("volume", 50));
        op.addProperty("playStatus", type.equals("pausePlay") ? "pause" : "play");
        if (sourceType != 2) report(s, op, op.get("playStatus").getAsString());
        return ok(op);
    }

    private static JsonArray arrayOf(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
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
                if (op.get("sourceType").getAsInt() == 2) {
                    msg.addProperty("sysSourceId", op.getAsJsonArray("sourceIds").get(op.get("playPosition").getAsInt()).getAsString());
                }
                s.push.pushToAll("socketRes", msg);
            }
        }
    }
}
