/*
 * Carries the MonitorInfo of the task to listen to; the event holds no other state.
 */
package com.cymerex.app.event;

import com.cymerex.app.mvp.model.MonitorInfo;

/**
 * Asks SocketServer to listen to a live (playType 7) task.
 */
public class StartAudioServerEvent {
    public MonitorInfo info;

    public StartAudioServerEvent(MonitorInfo info) {
        this.info = info;
    }
}
