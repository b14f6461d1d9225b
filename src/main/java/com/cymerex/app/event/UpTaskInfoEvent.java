package com.cymerex.app.event;

/**
 * A task was edited; position is the row index the sender handed out.
 */
public class UpTaskInfoEvent {
    public int position;
    public String name;
    public String startTime;
    public String endTime;
    public int taskType;

    public UpTaskInfoEvent(int position, String name, String startTime, String endTime, int taskType) {
        this.position = position;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.taskType = taskType;
    }
}
