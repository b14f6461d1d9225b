/*
 * Builds a startSpeak command with encodeType fixed at 0; only the volume comes from the caller.
 */
package com.cymerex.app.event;

/**
 * Starts speech on the device over Bluetooth.
 */
public class StartBluetoothSpeakEvent {
    public String method;
    public int encodeType;
    public int volume;

    public StartBluetoothSpeakEvent(int volume) {
        this.method = "startSpeak";
        this.encodeType = 0;
        this.volume = volume;
    }
}
