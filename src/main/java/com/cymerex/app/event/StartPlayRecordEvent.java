package com.cymerex.app.event;

/**
 * A recording broadcast started.
 */
public class StartPlayRecordEvent {
}
