/*
 * Holds the message as unparsed JSON text, set once by the constructor.
 */
package com.cymerex.app.event;

/**
 * A "socketRes" message from the push socket, as JSON text.
 */
public class SocketMsgReponseEvent {
    public String msg;

    public SocketMsgReponseEvent(String msg) {
        this.msg = msg;
    }
}
