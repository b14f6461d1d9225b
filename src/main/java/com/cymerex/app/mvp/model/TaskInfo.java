/*
 * A task with its schedule, its owning plan, and the sounds and devices it uses, all kept as
 * strings or ints. Almost every field has a setter, so one instance can be filled field by field
 * before use; only id and currentUser are read-only.
 */
package com.cymerex.app.mvp.model;

/**
 * A scheduled task. Status 1 means running. Sounds and devices are comma-separated ids with their names.
 */
public class TaskInfo {
    private int id;
    private String name;
    private int taskType;
    private int taskPlanId;
    private String taskPlanName;
    private int status;
    private String startTime;
    private String endTime;
    private boolean currentUser;
    /**
     * sourceIds and sourceNames are two parallel comma-separated strings matched by position, for
     * example "3,7" with "Bell,Chime"; nothing here checks that their counts agree.
     */
    private String sourceIds;
    private String sourceNames;
    /**
     * The device side is stored the same way, with ids and names in two parallel strings; codes is
     * a third string set on its own.
     */
    private String deviceIds;
    private String codes;
    private String deviceNames;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskPlanId() {
        return taskPlanId;
    }

    public void setTaskPlanId(int taskPlanId) {
        this.taskPlanId = taskPlanId;
    }

    public String getTaskPlanName() {
        return taskPlanName;
    }

    public void setTaskPlanName(String taskPlanName) {
        this.taskPlanName = taskPlanName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public String getSourceIds() {
        return sourceIds;
    }

    public void setSourceIds(String sourceIds) {
        this.sourceIds = sourceIds;
    }

    public String getSourceNames() {
        return sourceNames;
    }

    public void setSourceNames(String sourceNames) {
        this.sourceNames = sourceNames;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String getDeviceNames() {
        return deviceNames;
    }

    public void setDeviceNames(String deviceNames) {
        this.deviceNames = deviceNames;
    }
}
