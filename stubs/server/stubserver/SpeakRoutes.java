// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
// Speak: the speeches and recordings uploaded (Routes' upload), their list, delete and rename; the audio server
// started for devices during a live speech; a recording played to devices. Each running speech or play is an
// operation (as the task monitor lists them); the online target devices report its state on the push socket.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import static stubserver.Routes.report;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class SpeakRoutes {

    static void register(StubServer s) {
        Store store = s.store;
        s.route(API.RECORD_LIST, req -> ManageRoutes.newest(store, Store.records(req.getInt("sourceType", 1)), req));
        s.route(API.RECORD_DELETE, req -> {
            JsonObject rec = record(store, req.get("url"));
            if (rec == null) return fail(1002, "录音不存在");
            store.list(Store.records(rec.get("sourceType").getAsInt())).remove(rec);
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
        s.route(API.RECORD_STOP, req -> Routes.stop(s, store.operation(req.get("operationId"))));
        s.route(API.STOP_AUDIO_SERVER, req -> Routes.stop(s, store.operation(req.get("operationId"))));
        s.route(API.RECORD_VOLUME, req -> Routes.volume(s, req));
        s.route(API.AUDIO_SERVER_VOLUME, req -> Routes.volume(s, req));
    }

    private static JsonObject record(Store store, String url) {
        JsonObject rec = store.find("recordings", "url", url);
        return rec != null ? rec : store.find("speeches", "url", url);
    }

    /** A new running operation for the chosen devices (ids) and areas (group codes); its devices report play. */
    private static JsonObject start(StubServer s, StubServer.Request req, int playType, String name) {
        JsonObject fault = Routes.untargeted(req);
        if (fault != null) return fault;
        if (s.store.operation(req.get("operationId")) != null) return fail(1002, "操作ID无效");
        JsonObject op = Routes.newOperation(s, req, name, 3, new JsonArray());
        op.addProperty("playType", playType);
        op.addProperty("playStatus", "play");
        op.addProperty("volume", req.getInt("volume", 50));
        if (playType == 7) {
            op.add("parentuuid", req.user.get("uuid"));
            op.addProperty("loginMode", "3");
        }
        report(s, op, "play");
        return ok(op);
    }
}
