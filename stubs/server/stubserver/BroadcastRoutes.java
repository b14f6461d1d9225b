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


import static stubserver.Routes.report;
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
                JsonObject m = store.music(id);
                if (m == null) return fail(1002, "音乐不存在");
                list.add(m.get("sysSourceId"));
                names.append(names.length() == 0 ? "" : ",").append(m.get("sysSourceName").getAsString());
            }
            JsonObject res = play(s, req, 2, names.toString(), list);
            if (res.get("code").getAsInt() != 1000) return res;
            JsonObject op = store.operation(req.get("operationId"));
            op.addProperty("playMode", req.getInt("playMode", 1));
            op.addProperty("playPosition", Math.max(0, Math.min(req.getInt("startIndex", 0), list.size() - 1)));
            report(s, op, op.get("playStatus").getAsString());
            return res;
        });
        s.route(API.MUSIC_INDEX_PLAY, req -> {
            JsonObject op = store.operation(req.get("operationId"));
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
            JsonObject op = store.operation(req.get("operationId"));
            if (op == null) return fail(1002, "任务已结束");
            op.addProperty("playMode", req.getInt("playMode", 1));
            op.addProperty("duration", req.getInt("duration", 0));
            return ok(op);
        });
        s.route(API.PLAY_VOLUME, req -> Routes.volume(s, req));
        s.route(API.PLAY_STOP, req -> {
            JsonObject op = store.operation(req.get("operationId"));
            return Routes.stop(s, op == null || op.get("sourceType").getAsInt() != req.getInt("type", 0) ? null : op);
        });
    }

    /**
     * playType "play" starts a new operation (sourceType 1 text, 2 music, 4 FM) or resumes a paused one;
     * "pausePlay" pauses a running one. Music reports after its list and position are kept.
     */
    private static JsonObject play(StubServer s, StubServer.Request req, int sourceType, String name, JsonElement sourceIds) {
        JsonObject fault = Routes.untargeted(req);
        if (fault != null) return fault;
        if (req.get("operationId").isEmpty()) return fail(1002, "操作ID无效");
        JsonObject op = s.store.operation(req.get("operationId"));
        String type = req.get("playType") == null ? "play" : req.get("playType");
        if (op == null) {
            if (!type.equals("play")) return fail(1002, "任务已结束");
            op = Routes.newOperation(s, req, name, sourceType, sourceIds.isJsonArray() ? sourceIds.getAsJsonArray() : arrayOf(sourceIds));
            op.addProperty("playNum", req.getInt("playNum", 1));
            op.addProperty("voice", req.get("voiceValue"));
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
}
