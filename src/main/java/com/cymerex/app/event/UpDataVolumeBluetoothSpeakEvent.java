/*
 * Builds an updateVolume command; method is fixed and only the new volume comes from the caller.
 */
package com.cymerex.app.event;

/**
 * Changes the speech volume on the device over Bluetooth.
 */
public class UpDataVolumeBluetoothSpeakEvent {
    public String method;
    public int volume;

    public UpDataVolumeBluetoothSpeakEvent(int volume) {
        this.method = "updateVolume";
        this.volume = volume;
    }
}
