// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.TreeSet;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class ChooseRoutes {

    static void register(StubServer s) {
        Store store = s.store;
        // The area picker's areas are the device groups; 60 rooms of 二楼 make a level of more than one page.
        JsonArray areas = store.list("deviceGroups");
        for (int i = 1; i <= 60; i++) {
            areas.add(JsonParser.parseString("{terminalGroupId:" + (100 + i) + ",terminalGroupName:'房间" + i
                    + "',code:'1002" + (10 + i) + "',parentId:3,level:3}"));
        }

        // Groups under parentId (0 = top), each counted now, and the devices of that group; with name, the devices whose name holds it.
        s.route(API.CHOOSE_DEVICE_LIST, req -> {
            String name = req.get("name");
            int parent = req.getInt("parentId", 0);
            JsonArray groups = new JsonArray(), devices = new JsonArray();
            if (name == null || name.isEmpty()) {
                for (JsonElement g : store.list("deviceGroups")) {
                    if (g.getAsJsonObject().get("parentId").getAsInt() == parent) groups.add(counted(store, g));
                }
            }
            for (JsonElement d : store.list("devices")) {
                JsonObject o = d.getAsJsonObject();
                if (name == null || name.isEmpty() ? o.get("terminalGroupId").getAsInt() == parent
                        : o.get("terminalName").getAsString().contains(name)) devices.add(d);
            }
            JsonObject data = new JsonObject();
            data.add("groupList", groups);
            data.add("deviceList", devices);
            return ok(data);
        });

        // Sound groups of one audio type as tree nodes; with name, only the sounds whose name holds it.
        s.route(API.CHOOSE_SOUND_LIST, req -> {
            String type = String.valueOf(req.get("audioType"));
            String name = req.get("name") == null ? "" : req.get("name");
            JsonArray list = new JsonArray();
            if (type.equals("music")) {
                for (JsonElement g : store.list("musicGroups")) {
                    JsonObject o = g.getAsJsonObject();
                    group(list, o.get("sysSourceGroupName").getAsString(), o.getAsJsonArray("sysSourceList"), "sysSourceId", "sysSourceName", name);
                }
            } else if (type.equals("text")) {
                group(list, "文本", store.list("texts"), "textSourceId", "textName", name);
            } else {
                group(list, "FM电台", store.list("fms"), "fmSourceId", "fmSourceName", name);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });

        // One page of a level's areas, with the levels there are; level 0 is the first level.
        s.route(API.AREA_LIST, req -> {
            TreeSet<Integer> levels = new TreeSet<>();
            for (JsonElement a : areas) levels.add(a.getAsJsonObject().get("level").getAsInt());
            int level = req.getInt("level", 0) == 0 ? levels.first() : req.getInt("level", 0);
            JsonArray atLevel = new JsonArray();
            for (JsonElement a : areas) if (a.getAsJsonObject().get("level").getAsInt() == level) atLevel.add(counted(store, a));
            JsonObject groups = new JsonObject();
            groups.add("records", StubServer.slice(atLevel, req.getInt("page", 1), req.getInt("limit", 10)));
            groups.addProperty("total", atLevel.size());
            JsonObject data = new JsonObject();
            data.addProperty("currentLevel", level);
            JsonArray levelList = new JsonArray();
            for (int l : levels) levelList.add(l);
            data.add("areaLevelList", levelList);
            data.add("terminalGroupList", groups);
            return ok(data);
        });

        s.route(API.SEARCH_AREA, req -> {
            JsonArray found = new JsonArray();
            for (JsonElement a : areas) {
                if (a.getAsJsonObject().get("terminalGroupName").getAsString().contains(String.valueOf(req.get("name")))) found.add(counted(store, a));
            }
            return page(found, req);
        });
    }

    /** A copy of the area with terminalCount set to the devices of its group and the groups under it (by code). */
    private static JsonObject counted(Store store, JsonElement area) {
        int n = 0;
        for (JsonElement d : store.list("devices")) {
            JsonObject g = store.find("deviceGroups", "terminalGroupId", d.getAsJsonObject().get("terminalGroupId"));
            if (g != null && g.get("code").getAsString().startsWith(area.getAsJsonObject().get("code").getAsString())) n++;
        }
        JsonObject copy = area.getAsJsonObject().deepCopy();
        copy.addProperty("terminalCount", n);
        return copy;
    }

    /** Adds a group node {name, childNode:[{id, name}]} when it has sounds whose name holds the filter. */
    private static void group(JsonArray list, String groupName, JsonArray sounds, String idKey, String nameKey, String filter) {
        JsonArray children = new JsonArray();
        for (JsonElement e : sounds) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get(nameKey).getAsString().contains(filter)) continue;
            JsonObject c = new JsonObject();
            c.add("id", o.get(idKey));
            c.add("name", o.get(nameKey));
            children.add(c);
        }
        if (children.size() == 0) return;
        JsonObject g = new JsonObject();
        g.addProperty("name", groupName);
        g.add("childNode", children);
        list.add(g);
    }
}
