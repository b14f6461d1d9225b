/*
 * Pairs the task id with a list position; the two are independent values set by the constructor.
 */
package com.cymerex.app.event;

/**
 * A task was deleted; position is the row index the sender handed out.
 */
public class DelTaskInfoEvent {
    public int taskId;
    public int position;

    public DelTaskInfoEvent(int taskId, int position) {
        this.taskId = taskId;
        this.position = position;
    }
}
