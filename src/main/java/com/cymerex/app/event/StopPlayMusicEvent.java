package com.cymerex.app.event;

/**
 * A music broadcast stopped.
 */
public class StopPlayMusicEvent {
}
