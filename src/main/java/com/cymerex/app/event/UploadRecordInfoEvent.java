/*
 * Carries the RecordInfo of the saved recording to upload; nothing else travels with it.
 */
package com.cymerex.app.event;

import com.cymerex.app.mvp.model.RecordInfo;

/**
 * Asks SocketServer to upload a saved recording.
 */
public class UploadRecordInfoEvent {
    public RecordInfo info;

    public UploadRecordInfoEvent(RecordInfo info) {
        this.info = info;
    }
}
