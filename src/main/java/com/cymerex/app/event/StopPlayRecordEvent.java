package com.cymerex.app.event;

/**
 * A recording broadcast stopped.
 */
public class StopPlayRecordEvent {
}
