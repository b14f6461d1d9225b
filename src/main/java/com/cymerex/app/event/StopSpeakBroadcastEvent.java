/*
 * Carries the accompanying message text, set once by the constructor.
 */
package com.cymerex.app.event;

/**
 * Every device left the administrator audio socket.
 */
public class StopSpeakBroadcastEvent {
    public String msg;

    public StopSpeakBroadcastEvent(String msg) {
        this.msg = msg;
    }
}
