// Stand-in for the broadcast system's server: what its two socket.io servers (push and audio) share.
// A netty-socketio server on loopback that records every event it receives, with JSON payloads
// handed to and from the listeners as Gson trees.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class SocketBase {

    interface Listener {
        void on(SocketIOClient client, JsonObject data) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private static final ObjectMapper JACKSON = new ObjectMapper();

    protected final StubServer server;
    private SocketIOServer io;
    /** Every event received, in order: {event, data, session}. */
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();

    SocketBase(StubServer server) {
        this.server = server;
    }

    /** Registers the event listeners on a new server. */
    protected abstract void listen();

    void start(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        // netty-socketio writes a binary attachment (an audio blob) into the event's JSON as base64 broken into
        // lines; JSON text has no raw line breaks of its own, so they are dropped before it is read.
        config.setJsonSupport(new JacksonJsonSupport() {
            @Override
            public <T> T readValue(String namespace, ByteBufInputStream src, Class<T> type) throws IOException {
                byte[] text = new String(StubServer.readAll(src), StandardCharsets.UTF_8).replaceAll("[\r\n]", "").getBytes(StandardCharsets.UTF_8);
                return super.readValue(namespace, new ByteBufInputStream(Unpooled.wrappedBuffer(text)), type);
            }
        });
        io = new SocketIOServer(config);
        listen();
        io.start();
    }

    void stop() {
        if (io != null) io.stop();
    }

    /** Takes event in: records it, then hands its payload (a JSON object; other payloads as {value}) to the listener. */
    protected void on(String event, Listener listener) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            JsonElement json = data instanceof String ? parse((String) data) : GSON.toJsonTree(data);
            JsonObject rec = new JsonObject();
            rec.addProperty("event", event);
            rec.add("data", json);
            rec.addProperty("session", client.getSessionId().toString());
            received.add(rec);
            JsonObject obj = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            if (!json.isJsonObject()) obj.add("value", json);
            listener.on(client, obj);
        });
    }

    protected void onDisconnect(com.corundumstudio.socketio.listener.DisconnectListener listener) {
        io.addDisconnectListener(listener);
    }

    /** The payloads received under one event name. */
    public List<JsonElement> events(String event) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject r : received) if (r.get("event").getAsString().equals(event)) list.add(r.get("data"));
        return list;
    }

    /** Sends a JSON object (as a socket.io object, numbers kept whole) or any other payload as it is. */
    static void send(SocketIOClient client, String event, Object payload) {
        try {
            Object data = payload instanceof JsonObject ? JACKSON.readValue(payload.toString(), Map.class) : payload;
            client.sendEvent(event, data);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject msg(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }
}
