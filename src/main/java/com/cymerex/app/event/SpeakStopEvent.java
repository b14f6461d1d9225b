/*
 * Holds the message as unparsed JSON text, set at construction.
 */
package com.cymerex.app.event;

/**
 * A "taskInterrupt" message from the socket, as JSON text.
 */
public class SpeakStopEvent {
    public String msg;

    public SpeakStopEvent(String msg) {
        this.msg = msg;
    }
}
