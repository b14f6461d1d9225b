package com.cymerex.app.mvp.presenter.broadcast;

import android.content.Context;

import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.broadcast.FmPlayContract;

/**
 * FM广播：播放、音量、停止；播放状态由设备经推送socket回报
 */
public class FmPlayPresenter {

    private final FmPlayContract.View view;

    public FmPlayPresenter(FmPlayContract.View view) {
        this.view = view;
    }

    public void sendPush(String operationId, String deviceIds, String socketType) {
        SpeakPlayPresenter.sendPush(operationId, deviceIds, socketType);
    }

    public void playFm(Context context, int fmSourceId, String deviceIds, String codes, String operationId, int volume) {
        Http.post(API.FM_PLAY, view, data -> view.fmPlaySuccess(), "fmSourceId", fmSourceId,
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume);
    }

    public void changeVolume(int volume, String deviceIds, String codes, String operationId) {
        Http.post(API.PLAY_VOLUME, null, data -> {
        }, "volume", volume, "deviceIds", deviceIds, "codes", codes, "operationId", operationId);
    }

    /**
     * @param type 4 FM
     */
    public void stopFm(String deviceIds, String codes, String operationId, int type) {
        Http.post(API.PLAY_STOP, view, data -> view.fmStopSuccess(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "type", type);
    }
}
