/*
 * Carries the plan id, its row index and the new name with start and end times, kept as strings in
 * whatever format the sender used.
 */
package com.cymerex.app.event;

/**
 * A plan was edited; position is the row index the sender handed out.
 */
public class UpPlanInfoEvent {
    public int planId;
    public int position;
    public String name;
    public String startTime;
    public String endTime;

    public UpPlanInfoEvent(int planId, int position, String name, String startTime, String endTime) {
        this.planId = planId;
        this.position = position;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
