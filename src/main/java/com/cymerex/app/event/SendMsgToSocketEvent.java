/*
 * Wraps a JSONObject request, held by reference, so later edits to that object show through.
 */
package com.cymerex.app.event;

import org.json.JSONObject;

/**
 * A request emitted as "clientRequest" on the push socket.
 */
public class SendMsgToSocketEvent {
    public JSONObject object;

    public SendMsgToSocketEvent(JSONObject object) {
        this.object = object;
    }
}
