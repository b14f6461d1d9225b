/*
 * A read-only snapshot of one running task for the monitor list, with every field set only by
 * reflection. Implementing Serializable lets the whole object, all its string and int fields, go
 * into an Intent extra.
 */
package com.cymerex.app.mvp.model;

import java.io.Serializable;

/**
 * A running task in the monitor list; handed to TaskMonitorDetailsActivity as a Serializable
 * extra. sourceName, playArea and playCode are comma-separated lists.
 */
public class TaskMonitorInfo implements Serializable {
    private String operationId;
    private String taskName;
    private String playName;
    private String startTime;
    private String sourceName;
    private int playType;
    private String textContent;
    /**
     * playArea and playCode are separate comma-separated strings; split each one on commas to get
     * its entries.
     */
    private String playArea;
    private String playCode;

    public String getOperationId() {
        return operationId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getPlayName() {
        return playName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getPlayType() {
        return playType;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getPlayArea() {
        return playArea;
    }

    public String getPlayCode() {
        return playCode;
    }
}
