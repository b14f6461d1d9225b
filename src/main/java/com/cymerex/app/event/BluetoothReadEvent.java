/*
 * The five-argument constructor fills SSID, volume and terminal type for a full reply; the
 * method-only one leaves ssid and terminalTypeName null and volume and terminalType at 0.
 */
package com.cymerex.app.event;

/**
 * A reply read from the device over Bluetooth (responseSSID or activite).
 */
public class BluetoothReadEvent {
    public String method;
    public String ssid;
    public int volume;
    public int terminalType;
    public String terminalTypeName;

    public BluetoothReadEvent(String method, String ssid, int volume, int terminalType, String terminalTypeName) {
        this.method = method;
        this.ssid = ssid;
        this.volume = volume;
        this.terminalType = terminalType;
        this.terminalTypeName = terminalTypeName;
    }

    public BluetoothReadEvent(String method) {
        this.method = method;
    }
}
