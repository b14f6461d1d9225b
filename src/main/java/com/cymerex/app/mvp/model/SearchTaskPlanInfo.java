/*
 * A flat search row that stands for either a plan or a task, told apart by type. Id, type,
 * ownership and status are read-only and set only by reflection, while name and times have setters
 * so a shown row can be adjusted.
 */
package com.cymerex.app.mvp.model;

/**
 * One task/plan search result: type 1 is a plan, any other type a task. Status 1 means running.
 */
public class SearchTaskPlanInfo {
    private int id;
    private int type;
    private boolean currentUser;
    private String name;
    private int status;
    private String startTime;
    private String endTime;
    private int taskType;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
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

    /**
     * taskType can be set but has no getter in this class.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
