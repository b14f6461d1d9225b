package com.cymerex.app.event;

/**
 * Asks SocketServer to stop listening to a live task.
 */
public class StopAudioServerEvent {
}
