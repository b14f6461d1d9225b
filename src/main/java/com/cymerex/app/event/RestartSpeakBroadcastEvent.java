package com.cymerex.app.event;

/**
 * Asks the device test screen to toggle its speech test again.
 */
public class RestartSpeakBroadcastEvent {
}
