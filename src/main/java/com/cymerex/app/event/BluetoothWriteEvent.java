/*
 * Pairs a command name with a volume value; both are set only through the constructor.
 */
package com.cymerex.app.event;

/**
 * A command to write to the device over Bluetooth, with the volume to set.
 */
public class BluetoothWriteEvent {
    public String method;
    public int volume;

    public BluetoothWriteEvent(String method, int volume) {
        this.method = method;
        this.volume = volume;
    }
}
