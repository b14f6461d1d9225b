// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.function.Predicate;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class DeviceRoutes {

    /** The status filter the app shows; the app sends back the index. */
    private static final String[] STATUSES = {"全部", "在线", "离线", "工作中"};

    static void register(StubServer s) {
        Store store = s.store;
        // Device tags, and what each seeded device plays now ("None": idle).
        String[] tags = {"['室内','大厅']", "['室内']", "['室外']", "['室内','会议']", "['室内']"};
        for (int i = 0; i < store.list("devices").size() && i < tags.length; i++) {
            JsonObject d = store.list("devices").get(i).getAsJsonObject();
            d.add("tags", JsonParser.parseString(tags[i]));
            d.addProperty("playType", i == 3 ? "4" : "None");
        }

        // list, search, details
        s.route(API.DEVICE_LIST, req -> {
            int status = req.getInt("status", 0);
            String type = req.get("terminalTypeName"), tag = req.get("tagName");
            return page(select(s, d -> (status == 0 || (status == 1 && online(d)) || (status == 2 && !online(d))
                    || (status == 3 && !"None".equals(playType(d))))
                    && (empty(type) || type.equals(d.get("terminalTypeName").getAsString()))
                    && (empty(tag) || (d.has("tags") && d.getAsJsonArray("tags").contains(new JsonPrimitive(tag))))), req);
        });
        s.route(API.DEVICE_FILTER, req -> {
            JsonObject data = new JsonObject();
            JsonArray statusList = new JsonArray(), typeList = new JsonArray(), tagList = new JsonArray();
            for (String name : STATUSES) statusList.add(item("name", name));
            JsonArray typeNames = new JsonArray(), tagNames = new JsonArray();
            for (JsonElement e : store.list("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (!typeNames.contains(d.get("terminalTypeName"))) {
                    typeNames.add(d.get("terminalTypeName"));
                    typeList.add(item("itemName", d.get("terminalTypeName").getAsString()));
                }
                for (JsonElement t : d.has("tags") ? d.getAsJsonArray("tags") : new JsonArray()) {
                    if (!tagNames.contains(t)) {
                        tagNames.add(t);
                        tagList.add(item("tagName", t.getAsString()));
                    }
                }
            }
            data.add("statusList", statusList);
            data.add("typeList", typeList);
            data.add("tagList", tagList);
            return ok(data);
        });
        s.route(API.SEARCH_DEVICE, req -> {
            String k = req.get("keyword") == null ? "" : req.get("keyword").trim();
            if (k.isEmpty()) return fail(1002, "请输入设备名称或编号");
            return page(select(s, d -> d.get("terminalName").getAsString().contains(k) || d.get("ssid").getAsString().contains(k)), 1, Integer.MAX_VALUE);
        });
        s.route(API.DEVICE_DETAILS, req -> {
            JsonObject d = store.find("devices", "terminalId", req.getInt("terminalId", 0));
            return d == null ? fail(1002, "设备不存在") : ok(view(s, d));
        });

        // edit, reboot, forced stop, unbind
        s.route(API.EDIT_DEVICE, req -> {
            JsonObject d = store.find("devices", "terminalId", req.getInt("terminalId", 0));
            if (d == null) return fail(1002, "设备不存在");
            String name = req.get("terminalName") == null ? "" : req.get("terminalName").trim();
            if (name.isEmpty()) return fail(1002, "设备名称不能为空");
            JsonObject area = store.find("deviceGroups", "terminalGroupName", req.get("terminalGroupName"));
            if (area == null) return fail(1002, "区域不存在");
            d.addProperty("terminalName", name);
            d.add("terminalGroupId", area.get("terminalGroupId"));
            return ok(view(s, d));
        });
        s.route(API.REBOOT_DEVICE, req -> {
            JsonObject d = store.find("devices", "deviceId", req.get("deviceId"));
            if (d == null) return fail(1002, "设备不存在");
            if (!online(d)) return fail(1002, "设备离线，无法重启");
            d.addProperty("playType", "None");
            d.addProperty("rebootCount", d.has("rebootCount") ? d.get("rebootCount").getAsInt() + 1 : 1);
            return message("设备正在重启");
        });
        s.route(API.STOP_DEVICE, req -> {
            JsonObject d = store.find("devices", "deviceId", req.get("deviceId"));
            if (d == null) return fail(1002, "设备不存在");
            if (!online(d)) return fail(1002, "设备离线");
            d.addProperty("playType", "None");
            JsonObject msg = Routes.playStatus(null, "stop");
            msg.add("deviceId", d.get("deviceId"));
            msg.addProperty("offineStatus", 1);
            s.push.pushToAll("socketRes", msg);
            return message("设备已停止运行");
        });
        s.route(API.UNTIE_DEVICE, req -> {
            JsonObject d = store.find("devices", "terminalId", req.getInt("terminalId", 0));
            if (d == null) return fail(1002, "设备不存在");
            store.list("devices").remove(d);
            return ok(null);
        });

        // install: terminals not yet installed, known by their Bluetooth name; only an admin may install
        store.list("bleDevices").add(JsonParser.parseString("{bleName:'CX-1001',terminalId:101,terminalType:1,terminalTypeName:'网络音柱'}"));
        store.list("bleDevices").add(JsonParser.parseString("{bleName:'CX-1002',terminalId:102,terminalType:2,terminalTypeName:'网络音箱'}"));
        s.route(API.DEVICE_INSTALL_PERMISSION, req -> {
            JsonObject b = store.find("bleDevices", "bleName", req.get("bleName"));
            if (b == null) return fail(1003, "未找到该设备，无法安装");
            if (!"admin".equals(req.user.get("identify").getAsString())) return fail(1003, "您不具备管理安装此设备的权限功能，请联系管理员");
            return ok(b);
        });
        s.route(API.INSTALL_DEVICE, req -> {
            JsonObject b = store.find("bleDevices", "terminalId", req.getInt("terminalId", 0));
            String name = req.get("terminalName") == null ? "" : req.get("terminalName").trim();
            JsonObject area = store.find("deviceGroups", "terminalGroupName", req.get("terminalGroupName"));
            if (b == null || name.isEmpty() || area == null) return fail(1002, b == null ? "设备不存在" : name.isEmpty() ? "设备名称不能为空" : "区域不存在");
            JsonObject d = store.find("devices", "terminalId", b.get("terminalId"));
            if (d == null) store.list("devices").add(d = b.deepCopy());
            d.addProperty("deviceId", "D" + b.get("terminalId").getAsString());
            d.addProperty("terminalName", name);
            d.add("terminalGroupId", area.get("terminalGroupId"));
            // its code starts with its area's code, as the seeded devices' do (report finds an area's devices by it)
            d.addProperty("code", area.get("code").getAsString() + b.get("terminalId").getAsString());
            d.addProperty("ssid", req.get("ssid"));
            d.addProperty("volume", req.getInt("volume", 50));
            d.addProperty("offineStatus", 1);
            d.addProperty("address", "");
            return ok(view(s, d));
        });
    }

    private static boolean online(JsonObject d) {
        return d.get("offineStatus").getAsInt() != 0;
    }

    private static String playType(JsonObject d) {
        return d.has("playType") ? d.get("playType").getAsString() : "None";
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static JsonObject item(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject message(String message) {
        JsonObject o = ok(null);
        o.addProperty("message", message);
        return o;
    }

    /** A device as the app reads it: with its play type and its area's name. */
    private static JsonObject view(StubServer s, JsonObject d) {
        JsonObject v = d.deepCopy();
        v.addProperty("playType", playType(d));
        JsonObject area = s.store.find("deviceGroups", "terminalGroupId", d.get("terminalGroupId"));
        v.addProperty("terminalGroupName", area == null ? "" : area.get("terminalGroupName").getAsString());
        return v;
    }

    private static JsonArray select(StubServer s, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.store.list("devices")) {
            if (p.test(e.getAsJsonObject())) out.add(view(s, e.getAsJsonObject()));
        }
        return out;
    }
}
