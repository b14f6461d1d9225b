/*
 * Wraps the message text sent with the logout, set once at construction.
 */
package com.cymerex.app.event;

/**
 * The server logged this user out (another login).
 */
public class LogoutEvent {
    public String msg;

    public LogoutEvent(String msg) {
        this.msg = msg;
    }
}
