package com.cymerex.app.event;

/**
 * A recording was uploaded; the recording list reloads.
 */
public class UpRecordListEvent {
}
