/*
 * Holds a single success flag, fixed at construction; there is no other data.
 */
package com.cymerex.app.event;

/**
 * Asks SocketServer to close the administrator audio socket.
 */
public class AudioSocketStopEvent {
    public boolean isSuccess;

    public AudioSocketStopEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
