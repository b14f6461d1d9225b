package com.cymerex.app.event;

/**
 * A music broadcast started.
 */
public class StartPlayMusicEvent {
}
