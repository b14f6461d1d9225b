package com.cymerex.app.event;

/**
 * Every chosen sound was cleared.
 */
public class ClearAllCheckStatusEvent {
}
