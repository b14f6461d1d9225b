/*
 * Carries the outcome of the administrator login on the audio socket; msg stays null when the
 * one-argument constructor is used.
 */
package com.cymerex.app.event;

/**
 * Result of the administrator login on the audio socket.
 */
public class AudioServerAdminLoginEvent {
    public boolean isSuccess;
    public String msg;

    public AudioServerAdminLoginEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public AudioServerAdminLoginEvent(boolean isSuccess, String msg) {
        this.isSuccess = isSuccess;
        this.msg = msg;
    }
}
