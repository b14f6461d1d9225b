package com.cymerex.app.event;

/**
 * Asks SocketServer to log the administrator in on the audio socket.
 */
public class AdminLoginEvent {
}
