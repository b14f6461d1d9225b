/*
 * Runs a text broadcast. It loads the voice list, sends play or pause with the text, the voice and
 * a repeat count, and stops the broadcast. Volume comes from the inherited changeVolume. playType
 * is handed back to pushPlayResult, so the view knows which action succeeded.
 */
package com.cymerex.app.mvp.presenter.broadcast;

import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.broadcast.TextPlayContract;
import com.cymerex.app.mvp.model.VoiceInfo;
import com.cymerex.app.utils.JSON;

/**
 * 文本广播：发音人列表、播放/暂停、音量、停止；播放状态由设备经推送socket回报
 */
public class TextPlayPresenter extends PlayPresenter {

    private final TextPlayContract.View view;

    public TextPlayPresenter(TextPlayContract.View view) {
        this.view = view;
    }

    public void getVoiceList() {
        // The reply's list array is converted to a string and parsed back into VoiceInfo objects
        // for showVoiceList.
        Http.post(API.VOICE_LIST, null, data -> view.showVoiceList(
                JSON.fromJsonArray(data.getAsJsonObject().get("list").toString(), VoiceInfo.class)));
    }

    /**
     * @param playType play 开始或继续，pausePlay 暂停
     */
    public void pushPlay(String deviceIds, String codes, String operationId, int volume, int playNum, String textContent,
                         String voiceValue, String playType, int textSourceId) {
        // voiceValue is the itemValue of the chosen VoiceInfo. textSourceId ties the request to a
        // stored text.
        Http.post(API.TEXT_PLAY, view, data -> view.pushPlayResult(playType),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume, "playNum", playNum,
                "textContent", textContent, "voiceValue", voiceValue, "playType", playType, "textSourceId", textSourceId);
    }

    /**
     * @param type 1 文本
     */
    public void pushStop(String deviceIds, String codes, String operationId, int type) {
        Http.post(API.PLAY_STOP, view, data -> view.pushStopPlayResult(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "type", type);
    }
}
