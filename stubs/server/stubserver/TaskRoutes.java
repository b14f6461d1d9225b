// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
package stubserver;

import com.cymerex.app.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import static stubserver.Routes.playStatus;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class TaskRoutes {

    static void register(StubServer s) {
        plans(s);
        tasks(s);
    }

    interface OwnedOp {
        JsonObject apply(JsonObject owned);
    }

    // Plans of the user's company. currentUser is worked out per request from the token's user; only the owner may
    // edit, delete, start or stop a plan, and a running one (status 1) is neither edited nor deleted.
    static void plans(StubServer s) {
        Store store = s.store;
        s.route(API.PLAN_LIST, req -> {
            int attribution = req.getInt("attribution", -1), status = req.getInt("taskPlanStatus", -1);
            if (attribution == 2 && !req.user.get("identify").getAsString().equals("admin")) return fail(1002, "无权查看他人的预案");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("plans")) {
                JsonObject p = e.getAsJsonObject();
                boolean mine = mine(p, req);
                if (!ours(store, p, req) || attribution == 1 && !mine || attribution == 2 && mine
                        || status != -1 && p.get("taskPlanStatus").getAsInt() != status) continue;
                list.add(view(p, req));
            }
            return page(list, req);
        });
        s.route(API.PLAN_DETAILS, req -> {
            JsonObject p = store.find("plans", "taskPlanId", req.get("taskPlanId"));
            return p == null ? fail(1002, "预案不存在") : ok(view(p, req));
        });
        s.route(API.ADD_PLAN, req -> {
            if (blank(req.get("taskPlanName"))) return fail(1002, "请输入预案名称");
            JsonObject p = new JsonObject();
            p.addProperty("taskPlanId", store.nextId());
            set(p, req);
            p.addProperty("taskPlanStatus", 0);
            p.add("userId", req.user.get("id"));
            store.list("plans").add(p);
            return ok(view(p, req));
        });
        s.route(API.EDIT_PLAN, req -> owned(store, req, "plans", "编辑", true, p -> {
            if (blank(req.get("taskPlanName"))) return fail(1002, "请输入预案名称");
            set(p, req);
            return ok(view(p, req));
        }));
        // A copy belongs to the one who copies, with the source's dates and a copy of each of its tasks, not started.
        s.route(API.COPY_PLAN, req -> {
            JsonObject src = store.find("plans", "taskPlanId", req.get("taskPlanId"));
            if (src == null) return fail(1002, "预案不存在");
            if (blank(req.get("taskPlanName"))) return fail(1002, "请输入预案名称");
            JsonObject p = src.deepCopy();
            int id = store.nextId();
            p.addProperty("taskPlanId", id);
            p.addProperty("taskPlanName", req.get("taskPlanName").trim());
            p.addProperty("taskPlanStatus", 0);
            p.add("userId", req.user.get("id"));
            for (JsonElement t : store.list("tasks").deepCopy()) {
                JsonObject task = t.getAsJsonObject();
                if (task.get("taskPlanId").getAsInt() != src.get("taskPlanId").getAsInt()) continue;
                task.addProperty("id", store.nextId());
                task.addProperty("taskPlanId", id);
                task.addProperty("status", 0);
                task.add("userId", req.user.get("id"));
                store.list("tasks").add(task);
            }
            store.list("plans").add(p);
            return ok(view(p, req));
        });
        s.route(API.DELETE_PLAN, req -> owned(store, req, "plans", "删除", true, p -> {
            store.list("plans").remove(p);
            JsonArray tasks = store.list("tasks");
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).getAsJsonObject().get("taskPlanId").equals(p.get("taskPlanId"))) tasks.remove(i);
            }
            return ok(null);
        }));
        s.route(API.START_PLAN, req -> owned(store, req, "plans", "执行", false, p -> status(p, 1)));
        s.route(API.STOP_PLAN, req -> owned(store, req, "plans", "执行", false, p -> status(p, 0)));
    }

    /** The request's plan (kind "plans", by taskPlanId) or task ("tasks", by taskId), changed by op if the user owns it. */
    static JsonObject owned(Store store, StubServer.Request req, String kind, String verb, boolean idle, OwnedOp op) {
        boolean plan = kind.equals("plans");
        JsonObject o = plan ? store.find(kind, "taskPlanId", req.get("taskPlanId")) : store.find(kind, "id", req.get("taskId"));
        String noun = plan ? "预案" : "任务";
        if (o == null) return fail(1002, noun + "不存在");
        if (!mine(o, req)) return fail(1002, "不能" + verb + "他人的" + noun);
        if (idle && o.get("taskPlanStatus").getAsInt() == 1) return fail(1002, "不能" + verb + "正在执行的" + noun);
        return op.apply(o);
    }

    static boolean mine(JsonObject plan, StubServer.Request req) {
        return plan.get("userId").equals(req.user.get("id"));
    }

    static JsonObject view(JsonObject plan, StubServer.Request req) {
        JsonObject v = plan.deepCopy();
        v.addProperty("currentUser", mine(plan, req));
        return v;
    }

    static void set(JsonObject plan, StubServer.Request req) {
        plan.addProperty("taskPlanName", req.get("taskPlanName").trim());
        plan.addProperty("startTime", req.get("startTime"));
        plan.addProperty("endTime", req.get("endTime"));
    }

    static JsonObject status(JsonObject plan, int status) {
        plan.addProperty("taskPlanStatus", status);
        return ok(null);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // Tasks of the user's company. currentUser is worked out per request; only the owner edits, deletes, starts or
    // stops a task. A start adds a running operation (as the task monitor lists) and the push socket reports its play
    // as the devices would; a stop ends the task's operations.
    static void tasks(StubServer s) {
        Store store = s.store;
        s.route(API.TASK_LIST, req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("tasks")) {
                if (ours(store, e.getAsJsonObject(), req)) list.add(task(store, e.getAsJsonObject(), req));
            }
            return page(list, req);
        });
        s.route(API.TASK_DETAILS, req -> {
            JsonObject t = store.find("tasks", "id", req.get("taskId"));
            return t == null ? fail(1002, "任务不存在") : ok(task(store, t, req));
        });
        s.route(API.ADD_TASK, req -> {
            if (blank(req.get("name"))) return fail(1002, "请输入任务名称");
            JsonObject t = new JsonObject();
            t.addProperty("id", store.nextId());
            t.addProperty("status", 0);
            t.add("userId", req.user.get("id"));
            store.list("tasks").add(setTask(t, req));
            return ok(task(store, t, req));
        });
        s.route(API.EDIT_TASK, req -> owned(store, req, "tasks", "修改", false, t ->
                blank(req.get("name")) ? fail(1002, "请输入任务名称") : ok(task(store, setTask(t, req), req))));
        s.route(API.DELETE_TASK, req -> owned(store, req, "tasks", "删除", false, t -> {
            store.list("tasks").remove(t);
            return stopTask(s, t);
        }));
        s.route(API.START_TASK, req -> owned(store, req, "tasks", "执行", false, t -> {
            if (t.get("status").getAsInt() == 1) return fail(1002, "任务正在执行");
            JsonArray ids = new JsonArray();
            for (String id : (t.has("sourceIds") ? t.get("sourceIds").getAsString() : "").split(",")) {
                if (!id.isEmpty()) ids.add(Integer.parseInt(id));
            }
            JsonObject op = store.newOperation(req.get("operationId"), t.get("name").getAsString(), 2, ids);
            op.add("taskId", t.get("id"));
            op.addProperty("playType", 4);
            t.addProperty("status", 1);
            s.push.pushToAll("socketRes", playStatus(op, "play"));
            return ok(null);
        }));
        s.route(API.STOP_TASK, req -> owned(store, req, "tasks", "执行", false, t -> stopTask(s, t)));
        // Plans (type 1) and tasks (type 2) of the company whose name holds the text.
        s.route(API.SEARCH_TASK_PLAN, req -> {
            String name = req.get("name") == null ? "" : req.get("name");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("plans")) {
                JsonObject p = e.getAsJsonObject();
                if (!ours(store, p, req) || !p.get("taskPlanName").getAsString().contains(name)) continue;
                JsonObject r = view(p, req);
                r.add("id", p.get("taskPlanId"));
                r.addProperty("type", 1);
                r.add("name", p.get("taskPlanName"));
                r.add("status", p.get("taskPlanStatus"));
                list.add(r);
            }
            for (JsonElement e : store.list("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (!ours(store, t, req) || !t.get("name").getAsString().contains(name)) continue;
                JsonObject r = task(store, t, req);
                r.addProperty("type", 2);
                list.add(r);
            }
            return ok(list);
        });
    }

    static boolean ours(Store store, JsonObject o, StubServer.Request req) {
        JsonObject owner = store.find("users", "id", o.get("userId").getAsInt());
        return owner != null && owner.get("companyId").equals(req.user.get("companyId"));
    }

    static JsonObject task(Store store, JsonObject t, StubServer.Request req) {
        JsonObject v = view(t, req);
        JsonObject plan = store.find("plans", "taskPlanId", t.get("taskPlanId"));
        if (plan != null) v.add("taskPlanName", plan.get("taskPlanName"));
        return v;
    }

    static JsonObject setTask(JsonObject t, StubServer.Request req) {
        t.addProperty("name", req.get("name").trim());
        t.addProperty("taskPlanId", req.getInt("taskPlanId", 0));
        t.addProperty("taskType", req.getInt("taskType", 1));
        for (String k : new String[]{"startTime", "endTime", "sourceIds", "sourceNames", "deviceIds", "codes", "deviceNames"}) {
            t.addProperty(k, req.get(k));
        }
        return t;
    }

    static JsonObject stopTask(StubServer s, JsonObject t) {
        t.addProperty("status", 0);
        JsonArray ops = s.store.list("operations");
        for (int i = ops.size() - 1; i >= 0; i--) {
            JsonObject op = ops.get(i).getAsJsonObject();
            if (t.get("id").equals(op.get("taskId"))) {
                ops.remove(i);
                s.push.pushToAll("socketRes", playStatus(op, "stop"));
            }
        }
        return ok(null);
    }
}
