package com.cymerex.app.event;

/**
 * A command to write to the device over Bluetooth; pro is the volume.
 */
public class BluetoothWriteEvent {
    public String method;
    public int pro;

    public BluetoothWriteEvent(String method, int pro) {
        this.method = method;
        this.pro = pro;
    }
}
