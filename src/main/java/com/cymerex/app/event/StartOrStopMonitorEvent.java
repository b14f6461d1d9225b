/*
 * isMonitor selects starting or stopping, and operationId identifies the task whose listening
 * changes.
 */
package com.cymerex.app.event;

/**
 * Asks the monitor list to start or stop listening to a task.
 */
public class StartOrStopMonitorEvent {
    public boolean isMonitor;
    public String operationId;

    public StartOrStopMonitorEvent(boolean isMonitor, String operationId) {
        this.isMonitor = isMonitor;
        this.operationId = operationId;
    }
}
