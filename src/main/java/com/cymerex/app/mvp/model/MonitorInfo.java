/*
 * Describes what a running task is playing so the phone can follow along; all fields are read-only
 * and filled only by reflection. The play type decides which part applies: the audioserver host
 * for live audio, or the source list started from the pair playPosition and playPositionMs for
 * file playback.
 */
package com.cymerex.app.mvp.model;

import java.util.List;

/**
 * What a running task plays now, for listening on the phone. playType 7 is live audio through
 * audioserver; the others play sourceList from (playPosition, playPositionMs).
 */
public class MonitorInfo {
    private int playType;
    private String operationId;
    private List<SourceListBean> sourceList;
    private int playPosition;
    /**
     * A long holds offsets past Integer.MAX_VALUE milliseconds, about 24.8 days, which an int
     * could not.
     */
    private long playPositionMs;
    private String playStatus;
    private int sourceType;
    private int playMode;
    private int remainPlayCount;
    private int volume;
    private String parentuuid;
    private String loginMode;
    private AudioserverBean audioserver;

    public int getPlayType() {
        return playType;
    }

    public String getOperationId() {
        return operationId;
    }

    public List<SourceListBean> getSourceList() {
        return sourceList;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public long getPlayPositionMs() {
        return playPositionMs;
    }

    public String getPlayStatus() {
        return playStatus;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getRemainPlayCount() {
        return remainPlayCount;
    }

    public int getVolume() {
        return volume;
    }

    public String getParentuuid() {
        return parentuuid;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public AudioserverBean getAudioserver() {
        return audioserver;
    }

    /**
     * Each source pairs an id with the url to play.
     */
    public static class SourceListBean {
        private int sourceId;
        private String url;

        public int getSourceId() {
            return sourceId;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class AudioserverBean {
        private String host;

        public String getHost() {
            return host;
        }
    }
}
