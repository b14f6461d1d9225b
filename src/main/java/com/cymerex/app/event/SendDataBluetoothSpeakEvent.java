/*
 * Fixes method to speakData for every instance, so only the Base64 payload differs between frames.
 */
package com.cymerex.app.event;

/**
 * One recorded audio frame (Base64) to send to the device over Bluetooth.
 */
public class SendDataBluetoothSpeakEvent {
    public String method;
    public String data;

    public SendDataBluetoothSpeakEvent(String data) {
        this.method = "speakData";
        this.data = data;
    }
}
