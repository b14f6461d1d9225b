/*
 * Sends the music broadcast requests to the server: start or pause a playlist, jump to an entry,
 * change the play mode, and stop. Only play and stop report back to the view. Index jumps and
 * play-mode changes ignore the reply, and the view never hears about them. playType is handed back
 * to playMusicSuccess, so the view can tell whether the request that succeeded was a play or a
 * pause.
 */
package com.cymerex.app.mvp.presenter.broadcast;

import android.content.Context;

import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.broadcast.MusicPlayContract;
import com.cymerex.app.mvp.model.PlayStatus;

/**
 * 音乐广播：播放列表的播放/暂停、切歌、播放模式、音量、停止；设备回报的播放状态带正在播放的sysSourceId
 */
public class MusicPlayPresenter extends PlayPresenter {

    private final MusicPlayContract.View view;

    public MusicPlayPresenter(MusicPlayContract.View view) {
        this.view = view;
    }

    /**
     * @param sourceIds  播放列表的sysSourceId，逗号分隔
     * @param playType   play 开始或继续，pausePlay 暂停
     * @param playStatus 发送时的状态，停止时为新的操作
     */
    public void pushPlay(Context context, String sourceIds, String deviceIds, String codes, String operationId, int volume,
                         int playMode, int startIndex, String playType, PlayStatus playStatus) {
        Http.post(API.MUSIC_PLAY, view, data -> view.playMusicSuccess(playType), "sourceIds", sourceIds,
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume, "playMode", playMode,
                "startIndex", startIndex, "playType", playType);
    }

    /**
     * Jumps to the entry at index in the running playlist. The success callback is empty, so the
     * view gets no confirmation.
     */
    public void pushListIndexPlay(int sysSourceId, String deviceIds, String codes, String operationId, int index) {
        Http.post(API.MUSIC_INDEX_PLAY, view, data -> {
        }, "sysSourceId", sysSourceId, "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "index", index);
    }

    /**
     * @param playMode 1 或 2（2 带播放时长duration）
     */
    public void pushChangePlayMode(String deviceIds, String codes, String operationId, int playMode, int duration) {
        // The view argument is null here and the callback is empty, so a mode change gives the
        // caller no feedback.
        Http.post(API.MUSIC_PLAY_MODE, null, data -> {
        }, "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "playMode", playMode, "duration", duration);
    }

    /**
     * @param type 2 音乐
     */
    public void pushStop(String deviceIds, String codes, String operationId, int type) {
        // The same PLAY_STOP endpoint as FM and text, with type 2 selecting music.
        Http.post(API.PLAY_STOP, view, data -> view.stopPlayMusicSuccess(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "type", type);
    }
}
