// Stand-in for the broadcast system's server: its audio socket. An admin logs in with `adminLogin` (refused,
// authOk status 0, while the same user is logged in from elsewhere)
// and sends speech as `MsgToDev` (told `devTotalDisconnect` while none of the speech's devices is online);
// a listening device logs in with `devlogin`/`devReconnect` under a running operation's parentuuid and gets
// `takeInParent` Opus frames (48 kHz mono, 960 samples) of a tone encoded here with Concentus, every 20 ms
// while it stays connected; when the operation ends it gets `adminDisconnect`.
package stubserver;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AudioSocket extends SocketBase {

    /** A listener gets at most this many frames (one minute). */
    private static final int MAX_FRAMES = 3000;
    private static List<String> toneFrames;

    /** Bytes of speech audio taken in through MsgToDev. */
    public final AtomicLong audioBytesIn = new AtomicLong();
    /** Frames sent to listeners so far. */
    public final AtomicInteger framesOut = new AtomicInteger();
    private final Map<UUID, ScheduledFuture<?>> streams = new ConcurrentHashMap<>();
    /** Admins logged in to speak. */
    private final Map<UUID, SocketIOClient> admins = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-audio");
        t.setDaemon(true);
        return t;
    });

    AudioSocket(StubServer server) {
        super(server);
    }

    @Override
    protected void listen() {
        on("adminLogin", (client, data) -> {
            boolean ok = data.has("token") && server.store.tokens.containsKey(data.get("token").getAsString());
            String uuid = String.valueOf(data.get("uuid"));
            if (ok && admins.values().stream().anyMatch(c -> uuid.equals(c.get("uuid")))) {
                JsonObject busy = msg("status", 0);
                busy.addProperty("msg", "该账号正在别处喊话");
                send(client, "authOk", busy);
                return;
            }
            send(client, ok ? "authOk" : "authError", ok ? msg("status", 1) : msg("msg", "语音服务器登录失败，请重新登录"));
            if (ok) {
                client.set("uuid", uuid);
                admins.put(client.getSessionId(), client);
            }
        });
        on("MsgToDev", (client, data) -> {
            audioBytesIn.addAndGet(size(data.get("blob")));
            // The admin's live speech has no device online: it is told, until the speech ends.
            boolean gone;
            synchronized (server.store) {
                JsonObject op = server.store.find("operations", "parentuuid", data.get("uuid").getAsString());
                gone = op != null && Routes.online(server, op).isEmpty();
            }
            if (gone) {
                JsonObject m = msg("status", 0);
                m.addProperty("msg", "设备已全部离线，喊话结束");
                send(client, "devTotalDisconnect", m);
            }
        });
        on("devlogin", this::devLogin);
        on("devReconnect", this::devLogin);
        onDisconnect(client -> {
            admins.remove(client.getSessionId());
            ScheduledFuture<?> f = streams.remove(client.getSessionId());
            if (f != null) f.cancel(false);
        });
    }

    /** Sends event with payload to every logged-in admin, e.g. devTotalDisconnect when all devices of the speech are gone. */
    public void pushToAdmins(String event, Object payload) {
        for (SocketIOClient c : admins.values()) send(c, event, payload);
    }

    /** How many admins are logged in. */
    public int adminsIn() {
        return admins.size();
    }

    /** How many listening devices are being streamed to. */
    public int listeners() {
        return streams.size();
    }

    @Override
    void stop() {
        timer.shutdownNow();
        super.stop();
    }

    private void devLogin(SocketIOClient client, JsonObject data) throws Exception {
        boolean known;
        synchronized (server.store) {
            known = data.has("parentuuid") && server.store.find("operations", "parentuuid", data.get("parentuuid").getAsString()) != null;
        }
        if (!known) {
            JsonObject fail = msg("status", 0);
            fail.addProperty("msg", "任务不存在或已结束");
            send(client, "authOk", fail);
            return;
        }
        JsonObject ok = msg("status", 1);
        ok.addProperty("encodeType", 0);
        send(client, "authOk", ok);
        List<String> frames = toneFrames();
        AtomicInteger n = new AtomicInteger();
        String parentuuid = data.get("parentuuid").getAsString();
        ScheduledFuture<?> old = streams.put(client.getSessionId(), timer.scheduleAtFixedRate(() -> {
            int i = n.getAndIncrement();
            ScheduledFuture<?> self = streams.get(client.getSessionId());
            boolean ended;
            synchronized (server.store) {
                ended = server.store.find("operations", "parentuuid", parentuuid) == null;
            }
            if (ended) send(client, "adminDisconnect", msg("msg", "任务已结束"));
            if (ended || i >= MAX_FRAMES || !client.isChannelOpen()) {
                if (self != null) self.cancel(false);
                return;
            }
            send(client, "takeInParent", msg("data", frames.get(i % frames.size())));
            framesOut.incrementAndGet();
        }, 20, 20, TimeUnit.MILLISECONDS));
        if (old != null) old.cancel(false);
    }

    /** One second (50 frames) of a 440 Hz tone, Opus-encoded and base64'd; it loops without a seam. */
    static synchronized List<String> toneFrames() throws Exception {
        if (toneFrames == null) {
            OpusEncoder encoder = new OpusEncoder(48000, 1, OpusApplication.OPUS_APPLICATION_AUDIO);
            encoder.setBitrate(32000);
            List<String> frames = new ArrayList<>();
            short[] pcm = new short[960];
            byte[] out = new byte[1275];
            for (int f = 0; f < 50; f++) {
                for (int i = 0; i < 960; i++) pcm[i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * (f * 960 + i) / 48000.0));
                int len = encoder.encode(pcm, 0, 960, out, 0, out.length);
                frames.add(Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(out, len)));
            }
            toneFrames = frames;
        }
        return toneFrames;
    }

    /** The byte count of a blob: base64 text decoded, a number array by its length, other text by its length. */
    private static long size(JsonElement blob) {
        if (blob == null || blob.isJsonNull()) return 0;
        if (blob.isJsonArray()) return blob.getAsJsonArray().size();
        String s = blob.isJsonPrimitive() ? blob.getAsString() : blob.toString();
        try {
            return Base64.getDecoder().decode(s).length;
        } catch (IllegalArgumentException e) {
            return s.length();
        }
    }
}
