package com.cymerex.app.event;

/**
 * The device selection changed; the chooser recounts it.
 */
public class ShowChooseDeviceNumEvent {
}
