/*
 * Wraps the message sent with the invalid token, set at construction.
 */
package com.cymerex.app.event;

/**
 * The login token is no longer valid.
 */
public class TokenInvalidEvent {
    public String message;

    public TokenInvalidEvent(String message) {
        this.message = message;
    }
}
