/*
 * Drives a live speech session: start the audio server with a volume, change the volume, and stop
 * it. It also looks up whether a device is online before speaking is allowed. Only start and stop
 * tell the view they succeeded. getDeviceDetails and getDeviceDetails2 both read offineStatus from
 * DEVICE_DETAILS and report it to the view. Only the first one also checks whether speaking can go
 * ahead.
 */
package com.cymerex.app.mvp.presenter.broadcast;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.broadcast.SpeakPlayContract;
import com.cymerex.app.utils.T;

/**
 * 实时喊话：语音服务器的开始、音量、停止，以及设备测试用的设备详情
 */
public class SpeakPlayPresenter extends PlayPresenter {

    private final SpeakPlayContract.View view;

    public SpeakPlayPresenter(SpeakPlayContract.View view) {
        this.view = view;
    }

    public void startAudioServer(String deviceIds, String codes, String operationId, int volume) {
        Http.post(API.START_AUDIO_SERVER, view, data -> view.startAudioServerSuccess(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume);
    }

    public void updateVolume(String deviceIds, String codes, int volume, String operationId) {
        // The view argument is null and the callback is empty, so a volume change during speech is
        // not confirmed.
        Http.post(API.AUDIO_SERVER_VOLUME, null, data -> {
        }, "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume);
    }

    public void stopAudioServer(String deviceIds, String codes, String operationId) {
        Http.post(API.STOP_AUDIO_SERVER, view, data -> view.stopAudioServerSuccess(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId);
    }

    /**
     * 设备在线才可喊话
     */
    public void getDeviceDetails(String terminalId) {
        Http.post(API.DEVICE_DETAILS, view, data -> {
            int offineStatus = data.getAsJsonObject().get("offineStatus").getAsInt();
            view.deviceStatus(offineStatus);
            // An offineStatus of 0 means the device is offline: a toast is shown and canTextPush
            // is not called. Any other value lets the view go ahead.
            if (offineStatus == 0) {
                T.s(R.string.str_device_offline);
            } else {
                view.canTextPush();
            }
        }, "terminalId", terminalId);
    }

    /**
     * Same lookup as getDeviceDetails, but it only passes the status to the view, with no toast
     * and no go-ahead, and no view is given to Http.post.
     */
    public void getDeviceDetails2(String terminalId) {
        Http.post(API.DEVICE_DETAILS, null,
                data -> view.deviceStatus(data.getAsJsonObject().get("offineStatus").getAsInt()), "terminalId", terminalId);
    }
}
