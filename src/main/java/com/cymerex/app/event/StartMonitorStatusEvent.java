/*
 * Carries one success flag set at construction; the event has no other fields.
 */
package com.cymerex.app.event;

/**
 * Result of starting (or end of) listening to a task.
 */
public class StartMonitorStatusEvent {
    public boolean isSuccess;

    public StartMonitorStatusEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
