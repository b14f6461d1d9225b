/*
 * A read-only broadcast log row: start time and play name, both strings set by reflection.
 */
package com.cymerex.app.mvp.model;

/**
 * One broadcast log entry.
 */
public class LogBroadcastInfo {
    private String startTime;
    private String playName;

    public String getStartTime() {
        return startTime;
    }

    public String getPlayName() {
        return playName;
    }
}
