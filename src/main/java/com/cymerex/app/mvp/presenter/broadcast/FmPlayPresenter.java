/*
 * Sends the FM broadcast requests for play and stop, and tells the view when each request
 * succeeds. Volume changes come from the inherited changeVolume. Every call carries the same
 * deviceIds, codes and operationId, so the server can link play, volume and stop to one operation.
 */
package com.cymerex.app.mvp.presenter.broadcast;

import android.content.Context;

import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.broadcast.FmPlayContract;

/**
 * FM广播：播放、音量、停止；播放状态由设备经推送socket回报
 */
public class FmPlayPresenter extends PlayPresenter {

    private final FmPlayContract.View view;

    public FmPlayPresenter(FmPlayContract.View view) {
        this.view = view;
    }

    public void playFm(Context context, int fmSourceId, String deviceIds, String codes, String operationId, int volume) {
        Http.post(API.FM_PLAY, view, data -> view.fmPlaySuccess(), "fmSourceId", fmSourceId,
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume);
    }

    /**
     * @param type 4 FM
     */
    public void stopFm(String deviceIds, String codes, String operationId, int type) {
        // type tells PLAY_STOP which kind of broadcast to stop; for FM it is 4, as the doc comment
        // says.
        Http.post(API.PLAY_STOP, view, data -> view.fmStopSuccess(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "type", type);
    }
}
