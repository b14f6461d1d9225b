package com.cymerex.app.event;

/**
 * Asks the connect screen to close the Bluetooth connection.
 */
public class CloseBluetoothConnectEvent {
}
