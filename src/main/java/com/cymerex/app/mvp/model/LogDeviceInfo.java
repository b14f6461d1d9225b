/*
 * A read-only device log row; the creation time stays a string and the status is an integer code.
 */
package com.cymerex.app.mvp.model;

/**
 * One device log entry. deviceStatus: -1 offline, 0 idle, 1 working.
 */
public class LogDeviceInfo {
    private String createTime;
    private String deviceName;
    private int deviceStatus;

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }
}
