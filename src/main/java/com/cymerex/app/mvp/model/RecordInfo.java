/*
 * A DBFlow table model: extending BaseModel gives each record its own save, update and delete
 * calls, and only the fields marked @Column, plus the auto-increment primary key, are stored. The
 * unmarked fields hold per-row playback state for a list and go back to their initial values
 * whenever a record is loaded again.
 */
package com.cymerex.app.mvp.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 录音/发言文件，保存在本地数据库中等待上传，也作为录音列表的行数据。
 * fileSaveType: 1 录音，2 发言；millisecond 存的是秒数。
 * showMore、playTime、progress、playStatus 只是列表上的播放状态，不入库。
 */
@Table
public class RecordInfo extends BaseModel {

    /**
     * id has no getter or setter; with autoincrement, the database assigns it when the row is
     * first inserted.
     */
    @PrimaryKey(autoincrement = true)
    private int id;
    @Column
    private String url;
    @Column
    private String recordingName;
    @Column
    private String createTime;
    @Column
    private int millisecond;
    @Column
    private String timecost;
    /**
     * Stored as a column, so a record's upload state survives restarts, and queries can filter on
     * it through RecordInfo_Table.upLoad.
     */
    @Column
    private boolean upLoad;
    /**
     * A plain int; nothing here restricts it to the two listed values.
     */
    @Column
    private int fileSaveType;
    @Column
    private String operationId;

    private boolean showMore;
    /**
     * Starts at 00:00 for every new or loaded instance, so a fresh row shows zero elapsed time
     * before playback.
     */
    private String playTime = "00:00";
    private int progress;
    private boolean playStatus;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
    }

    public String getTimecost() {
        return timecost;
    }

    public void setTimecost(String timecost) {
        this.timecost = timecost;
    }

    public boolean isUpLoad() {
        return upLoad;
    }

    public void setUpLoad(boolean upLoad) {
        this.upLoad = upLoad;
    }

    public int getFileSaveType() {
        return fileSaveType;
    }

    public void setFileSaveType(int fileSaveType) {
        this.fileSaveType = fileSaveType;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(boolean playStatus) {
        this.playStatus = playStatus;
    }
}
