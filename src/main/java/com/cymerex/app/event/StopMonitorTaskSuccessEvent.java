/*
 * Carries one success flag set at construction; there is no message field.
 */
package com.cymerex.app.event;

/**
 * Result of stopping a task, or end of listening.
 */
public class StopMonitorTaskSuccessEvent {
    public boolean isSuccess;

    public StopMonitorTaskSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
