// Stand-in for the broadcast system's server: its data, kept in memory and seeded with a little of
// each kind. Each kind is a JsonArray of objects whose keys are the JSON keys the app's models read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Music tracks are generated tones of this length. */
    public static final int TONE_MS = 2000;

    // Seed, one key a kind (lenient JSON). Users carry a password that never leaves the server.
    private static final String SEED = "{"
            + "users:["
            + "{id:1,accountName:'admin',username:'管理员',password:'123456',companyId:1,identify:'admin',uuid:'u-admin'},"
            + "{id:2,accountName:'user2',username:'张三',password:'123456',companyId:1,identify:'user',uuid:'u-user2'}],"
            + "deviceGroups:["
            + "{terminalGroupId:1,terminalGroupName:'总部',code:'10',parentId:0,level:1},"
            + "{terminalGroupId:2,terminalGroupName:'一楼',code:'1001',parentId:1,level:2},"
            + "{terminalGroupId:3,terminalGroupName:'二楼',code:'1002',parentId:1,level:2}],"
            + "devices:["
            + "{deviceId:'D0001',terminalId:1,terminalName:'大厅音柱',code:'100101',terminalGroupId:2,terminalType:1,terminalTypeName:'网络音柱',ssid:'office',volume:50,offineStatus:1,address:'一楼大厅'},"
            + "{deviceId:'D0002',terminalId:2,terminalName:'前台音箱',code:'100102',terminalGroupId:2,terminalType:2,terminalTypeName:'网络音箱',ssid:'office',volume:40,offineStatus:1,address:'一楼前台'},"
            + "{deviceId:'D0003',terminalId:3,terminalName:'仓库号角',code:'100103',terminalGroupId:2,terminalType:3,terminalTypeName:'号角',ssid:'',volume:60,offineStatus:0,address:'一楼仓库'},"
            + "{deviceId:'D0004',terminalId:4,terminalName:'会议室音箱',code:'100201',terminalGroupId:3,terminalType:2,terminalTypeName:'网络音箱',ssid:'office',volume:30,offineStatus:1,address:'二楼会议室'},"
            + "{deviceId:'D0005',terminalId:5,terminalName:'走廊音柱',code:'100202',terminalGroupId:3,terminalType:1,terminalTypeName:'网络音柱',ssid:'',volume:50,offineStatus:0,address:'二楼走廊'}],"
            + "texts:["
            + "{textSourceId:1,textName:'上班提醒',textContent:'各位同事早上好，上班时间到了。'},"
            + "{textSourceId:2,textName:'午休通知',textContent:'现在是午休时间，请注意休息。'},"
            + "{textSourceId:3,textName:'消防演练',textContent:'消防演练即将开始，请按指示有序撤离。'}],"
            + "musicGroups:["
            + "{sysSourceGroupId:1,sysSourceGroupName:'轻音乐',sysSourceList:["
            + "{sysSourceId:11,sysSourceName:'晨曲',singerName:'乐团'},{sysSourceId:12,sysSourceName:'午后',singerName:'乐团'},"
            + "{sysSourceId:13,sysSourceName:'夜曲',singerName:'乐团'}]},"
            + "{sysSourceGroupId:2,sysSourceGroupName:'提示音',sysSourceList:["
            + "{sysSourceId:21,sysSourceName:'铃声一',singerName:'系统'},{sysSourceId:22,sysSourceName:'铃声二',singerName:'系统'},"
            + "{sysSourceId:23,sysSourceName:'铃声三',singerName:'系统'}]}],"
            + "fms:["
            + "{fmSourceId:1,fmSourceName:'新闻广播',frequency:'101.8'},{fmSourceId:2,fmSourceName:'音乐广播',frequency:'97.4'}],"
            + "voices:["
            + "{itemId:1,itemName:'小燕',itemValue:'xiaoyan'},{itemId:2,itemName:'小宇',itemValue:'xiaoyu'},"
            + "{itemId:3,itemName:'小峰',itemValue:'xiaofeng'}],"
            + "plans:["
            + "{taskPlanId:1,taskPlanName:'工作日计划',startTime:'2024-01-01',endTime:'2030-12-31',taskPlanStatus:1,userId:1},"
            + "{taskPlanId:2,taskPlanName:'周末计划',startTime:'2024-01-01',endTime:'2030-12-31',taskPlanStatus:0,userId:2},"
            + "{taskPlanId:3,taskPlanName:'春节计划',startTime:'2025-01-20',endTime:'2025-02-10',taskPlanStatus:2,userId:1}],"
            + "tasks:["
            + "{id:1,name:'上班铃',taskType:1,taskPlanId:1,status:0,startTime:'08:30:00',endTime:'08:31:00',userId:1},"
            + "{id:2,name:'午间音乐',taskType:2,taskPlanId:1,status:1,startTime:'12:00:00',endTime:'13:00:00',userId:1},"
            + "{id:3,name:'周末提醒',taskType:1,taskPlanId:2,status:0,startTime:'09:00:00',endTime:'09:05:00',userId:2}],"
            // Running operations (task monitor). playType 4: a music list; 7: live audio through the audio socket.
            + "operations:["
            + "{operationId:'op-1001',taskId:2,taskName:'午间音乐',playName:'音乐播放',playType:4,sourceType:2,sourceIds:[11,12,13],"
            + "sourceName:'晨曲,午后,夜曲',playArea:'一楼,二楼',playCode:'1001,1002',playStatus:'play',playMode:2,remainPlayCount:3,volume:50,userId:1},"
            + "{operationId:'op-1002',taskName:'实时喊话',playName:'实时喊话',playType:7,sourceType:3,sourceIds:[],"
            + "sourceName:'',playArea:'一楼',playCode:'1001',playStatus:'play',playMode:1,remainPlayCount:1,volume:60,"
            + "parentuuid:'as-1002',loginMode:'3',userId:1}],"
            + "speeches:[],recordings:[]}";

    private final StubServer server;
    private final Map<String, JsonArray> lists = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    Store(StubServer server) {
        this.server = server;
    }

    void seed() {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(SEED).getAsJsonObject().entrySet()) {
            lists.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        int n = 0;
        for (JsonElement g : list("musicGroups")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("sysSourceList")) {
                m.getAsJsonObject().addProperty("timecost", String.format("00:%02d", TONE_MS / 1000)); // "mm:ss" as the app reads it
                m.getAsJsonObject().addProperty("url", addFile("audio/wav", wavTone(330 + 110 * n++, TONE_MS)));
            }
        }
        String now = time(new Date());
        for (JsonElement op : list("operations")) {
            op.getAsJsonObject().addProperty("startTime", now);
            op.getAsJsonObject().addProperty("startedAt", System.currentTimeMillis());
        }
    }

    /** The objects of one kind ("users", "devices", "operations", ...); an unknown kind starts empty. */
    public JsonArray list(String kind) {
        return lists.computeIfAbsent(kind, k -> new JsonArray());
    }

    /** The first object of a kind whose key has the value (compared as text), or null. */
    public JsonObject find(String kind, String key, Object value) {
        for (JsonElement e : list(kind)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The running operation of an id, or null. */
    public JsonObject operation(String id) {
        return find("operations", "operationId", id);
    }

    /** A new running operation, started now, as the task monitor lists it. */
    JsonObject newOperation(String id, String name, int sourceType, JsonArray sourceIds) {
        JsonObject op = new JsonObject();
        op.addProperty("operationId", id);
        op.addProperty("taskName", name);
        op.addProperty("playName", name);
        op.addProperty("sourceType", sourceType);
        op.add("sourceIds", sourceIds);
        op.addProperty("startTime", time(new Date()));
        op.addProperty("startedAt", System.currentTimeMillis());
        list("operations").add(op);
        return op;
    }

    /** The kind that keeps uploads of a sourceType: 1 recordings, else speeches. */
    static String records(int sourceType) {
        return sourceType == 1 ? "recordings" : "speeches";
    }

    /** A music track by its sysSourceId, or null. */
    JsonObject music(String id) {
        for (JsonElement g : list("musicGroups")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("sysSourceList")) {
                if (m.getAsJsonObject().get("sysSourceId").getAsString().equals(id.trim())) return m.getAsJsonObject();
            }
        }
        return null;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** A new token for a user (by account name), as the login hands out; null for an unknown account. */
    public String tokenFor(String account) {
        JsonObject user = find("users", "accountName", account);
        if (user == null) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** A user as the app sees it (no password). */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        return u;
    }

    /** Keeps the bytes and returns the URL the HTTP server serves them at. */
    public String addFile(String contentType, byte[] bytes) {
        String id = String.valueOf(nextId());
        files.put(id, new StoredFile(contentType, bytes));
        return server.getHttpUrl() + "files/" + id;
    }

    public static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** A 16-bit mono 8 kHz WAV of a sine tone. */
    static byte[] wavTone(int hz, int ms) {
        int rate = 8000, samples = rate * ms / 1000, size = samples * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2) // PCM, mono, byte rate
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size); // block align, bits
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }
}
