// Stand-in for the broadcast system's server: its push socket. The app logs in with `userLogin`
// and its token; the server pushes `socketRes`, `userLoginOut` and `taskInterrupt` to logged-in apps.
package stubserver;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushSocket extends SocketBase {

    /** Logged-in clients. */
    private final Map<UUID, SocketIOClient> clients = new ConcurrentHashMap<>();

    PushSocket(StubServer server) {
        super(server);
    }

    @Override
    protected void listen() {
        on("userLogin", (client, data) -> {
            JsonObject user = data.has("token") ? server.store.tokens.get(data.get("token").getAsString()) : null;
            if (user == null) {
                send(client, "authError", msg("msg", "登录已失效，请重新登录"));
                return;
            }
            client.set("token", data.get("token").getAsString());
            clients.put(client.getSessionId(), client);
            send(client, "userLoginOk", msg("status", 1));
        });
        on("clientRequest", (client, data) -> { });
        // A stop from one app reaches the other apps, e.g. the speaker of the interrupted operation.
        on("taskInterrupt", (client, data) -> {
            JsonObject out = data.deepCopy();
            out.remove("token");
            if (!out.has("operationType")) out.addProperty("operationType", "stop");
            for (SocketIOClient c : clients.values()) {
                if (!c.getSessionId().equals(client.getSessionId())) send(c, "taskInterrupt", out);
            }
        });
        onDisconnect(client -> clients.remove(client.getSessionId()));
    }

    /** Sends event with payload (JsonObject or String) to every logged-in app. */
    public void pushToAll(String event, Object payload) {
        for (SocketIOClient c : clients.values()) send(c, event, payload);
    }

    /** Tells the apps logged in with the token that their login has ended. */
    void loginOut(String token, String message) {
        for (SocketIOClient c : clients.values()) if (token.equals(c.get("token"))) send(c, "userLoginOut", msg("message", message));
    }

    /** How many apps are logged in. */
    public int loggedIn() {
        return clients.size();
    }
}
