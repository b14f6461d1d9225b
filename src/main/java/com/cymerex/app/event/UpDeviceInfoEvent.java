/*
 * Carries the device id, its row index and the new name, type name and SSID; all five are public
 * and set together by the single constructor.
 */
package com.cymerex.app.event;

/**
 * A device was edited; position is the row index the sender handed out.
 */
public class UpDeviceInfoEvent {
    public int position;
    public String deviceId;
    public String name;
    public String deviceTypeName;
    public String ssid;

    public UpDeviceInfoEvent(int position, String deviceId, String name, String deviceTypeName, String ssid) {
        this.position = position;
        this.deviceId = deviceId;
        this.name = name;
        this.deviceTypeName = deviceTypeName;
        this.ssid = ssid;
    }
}
