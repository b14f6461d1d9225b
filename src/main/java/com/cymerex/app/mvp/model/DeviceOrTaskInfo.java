/*
 * Carries one row of a mixed search result that is either a device or a task, in one flat object:
 * itemType picks which group of fields is meaningful, and the other group stays at default values.
 * The list library reads getItemType to choose the row layout. The class is neither Parcelable nor
 * Serializable, so rows stay within the screen that holds them.
 */
package com.cymerex.app.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One home-search result: a device (itemType 1) or a task (any other type). Task status 1 means
 * running.
 */
public class DeviceOrTaskInfo implements MultiItemEntity {
    /**
     * Never set in this class, so its value comes only from reflection; it is returned unchanged
     * as the row type.
     */
    private int itemType;
    // device
    private String deviceId;
    private int terminalId;
    private int terminalType;
    private String terminalTypeName;
    private String ssid;
    private String terminalName;
    private int volume;
    private int offineStatus;
    private String address;
    // task
    private int id;
    private boolean currentUser;
    private int status;
    private String name;
    private String startTime;
    private String endTime;
    private int taskType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public String getTerminalTypeName() {
        return terminalTypeName;
    }

    public void setTerminalTypeName(String terminalTypeName) {
        this.terminalTypeName = terminalTypeName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public int getVolume() {
        return volume;
    }

    public int getOffineStatus() {
        return offineStatus;
    }

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * taskType has a setter but no getter here, so within this class it can be written but never
     * read back.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
