/*
 * A command with method fixed to stopSpeak and no other parameters.
 */
package com.cymerex.app.event;

/**
 * Stops speech on the device over Bluetooth.
 */
public class StopBluetoothSpeakEvent {
    public String method;

    public StopBluetoothSpeakEvent() {
        this.method = "stopSpeak";
    }
}
