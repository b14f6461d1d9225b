/*
 * Carries the task id, its row index, the new name, start and end times as strings, and the task
 * type; every field is set together by the single constructor.
 */
package com.cymerex.app.event;

/**
 * The task taskId was edited; position is the row index the sender handed out.
 */
public class UpTaskInfoEvent {
    public int taskId;
    public int position;
    public String name;
    public String startTime;
    public String endTime;
    public int taskType;

    public UpTaskInfoEvent(int taskId, int position, String name, String startTime, String endTime, int taskType) {
        this.taskId = taskId;
        this.position = position;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.taskType = taskType;
    }
}
