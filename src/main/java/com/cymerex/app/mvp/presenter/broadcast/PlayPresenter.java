/*
 * Base class for the broadcast play presenters. It holds the two steps they all share: registering
 * an operation on the push socket, and changing the volume. sendPush is static, so a screen can
 * call it without a presenter instance. It puts operationId, deviceIds, socketType and the stored
 * token into one JSON object and posts it on the EventBus as a SendMsgToSocketEvent.
 */
package com.cymerex.app.mvp.presenter.broadcast;

import com.cymerex.app.event.SendMsgToSocketEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.utils.LocalData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播播放页共用：推送登记和播放音量
 */
public class PlayPresenter {

    /**
     * 经推送socket(clientRequest)登记本次操作，设备的播放状态随后以socketRes推回
     */
    public static void sendPush(String operationId, String deviceIds, String socketType) {
        JSONObject object = new JSONObject();
        try {
            object.put("operationId", operationId);
            object.put("deviceIds", deviceIds);
            object.put("socketType", socketType);
            object.put("token", LocalData.getToken());
        } catch (JSONException e) {
            // If any field fails to go into the JSON, nothing is posted, so the operation is never
            // registered and no status comes back for it.
            return;
        }
        EventBus.getDefault().post(new SendMsgToSocketEvent(object));
    }

    public void changeVolume(int volume, String deviceIds, String codes, String operationId) {
        // The callback is empty, so the new volume is sent without any confirmation to a view.
        Http.post(API.PLAY_VOLUME, null, data -> {
        }, "volume", volume, "deviceIds", deviceIds, "codes", codes, "operationId", operationId);
    }
}
