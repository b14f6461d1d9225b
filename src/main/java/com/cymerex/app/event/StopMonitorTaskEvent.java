/*
 * Carries the TaskMonitorInfo row of the task to stop; no other data travels with it.
 */
package com.cymerex.app.event;

import com.cymerex.app.mvp.model.TaskMonitorInfo;

/**
 * Asks the monitor list to stop a task on the server.
 */
public class StopMonitorTaskEvent {
    public TaskMonitorInfo info;

    public StopMonitorTaskEvent(TaskMonitorInfo info) {
        this.info = info;
    }
}
