/*
 * A task plan row with an id, a name, start and end times as strings, an ownership flag and a
 * status code. Name, times and status have setters, so a shown row can be changed in place.
 */
package com.cymerex.app.mvp.model;

/**
 * A task plan row. Status: 0 not started, 1 running, 2 expired.
 */
public class PlanInfo {
    private int taskPlanId;
    private String taskPlanName;
    private String startTime;
    private String endTime;
    private boolean currentUser;
    private int taskPlanStatus;

    public int getTaskPlanId() {
        return taskPlanId;
    }

    public String getTaskPlanName() {
        return taskPlanName;
    }

    public void setTaskPlanName(String taskPlanName) {
        this.taskPlanName = taskPlanName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public int getTaskPlanStatus() {
        return taskPlanStatus;
    }

    /**
     * Takes any int; the status codes in the class note are not enforced here.
     */
    public void setTaskPlanStatus(int taskPlanStatus) {
        this.taskPlanStatus = taskPlanStatus;
    }
}
