/*
 * Pairs the unbound device id with its row index; both are set once by the constructor.
 */
package com.cymerex.app.event;

/**
 * A device was unbound; position is its row in the search list.
 */
public class UntieDeviceEvent {
    public int position;
    public String deviceId;

    public UntieDeviceEvent(int position, String deviceId) {
        this.position = position;
        this.deviceId = deviceId;
    }
}
