/*
 * Wraps a JSONObject payload, held by reference, so later edits to that object show through.
 */
package com.cymerex.app.event;

import org.json.JSONObject;

/**
 * A payload emitted as "taskInterrupt" on the push socket.
 */
public class SendSpeakListenerEvent {
    public JSONObject json;

    public SendSpeakListenerEvent(JSONObject json) {
        this.json = json;
    }
}
