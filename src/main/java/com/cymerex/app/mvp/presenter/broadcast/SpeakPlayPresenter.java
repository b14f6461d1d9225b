package com.cymerex.app.mvp.presenter.broadcast;

import com.cymerex.app.R;
import com.cymerex.app.event.SendMsgToSocketEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.mvp.contract.broadcast.SpeakPlayContract;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时喊话：语音服务器的开始、音量、停止，以及设备测试用的设备详情
 */
public class SpeakPlayPresenter {

    /**
     * 请求成功(code 1000)时回调，参数为返回的data
     */
    public interface OnSuccess {
        void success(JsonElement data);
    }

    private final SpeakPlayContract.View view;

    public SpeakPlayPresenter(SpeakPlayContract.View view) {
        this.view = view;
    }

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
            return;
        }
        EventBus.getDefault().post(new SendMsgToSocketEvent(object));
    }

    public void startAudioServer(String deviceIds, String codes, String operationId, int volume) {
        request(API.START_AUDIO_SERVER, view, data -> view.startAudioServerSuccess(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume);
    }

    public void updateVolume(String deviceIds, String codes, int volume, String operationId) {
        request(API.AUDIO_SERVER_VOLUME, null, data -> {
        }, "deviceIds", deviceIds, "codes", codes, "operationId", operationId, "volume", volume);
    }

    public void stopAudioServer(String deviceIds, String codes, String operationId) {
        request(API.STOP_AUDIO_SERVER, view, data -> view.stopAudioServerSuccess(),
                "deviceIds", deviceIds, "codes", codes, "operationId", operationId);
    }

    /**
     * 设备在线才可喊话
     */
    public void getDeviceDetails(String terminalId) {
        request(API.DEVICE_DETAILS, view, data -> {
            int offineStatus = data.getAsJsonObject().get("offineStatus").getAsInt();
            view.deviceStatus(offineStatus);
            if (offineStatus == 0) {
                T.s(R.string.str_device_offline);
            } else {
                view.canTextPush();
            }
        }, "terminalId", terminalId);
    }

    public void getDeviceDetails2(String terminalId) {
        request(API.DEVICE_DETAILS, null,
                data -> view.deviceStatus(data.getAsJsonObject().get("offineStatus").getAsInt()), "terminalId", terminalId);
    }

    /**
     * 带token的POST，params为键、值交替；view不为空时请求中显示加载框；失败时提示服务器的消息
     */
    public static void request(String url, BaseView view, OnSuccess onSuccess, Object... params) {
        Request request = Kalle.post(url).addHeader("token", LocalData.getToken());
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        if (view != null) {
            view.showProgress();
        }
        request.perform(new SimpleCallback<JsonObject>() {
            @Override
            public void onResponse(SimpleResponse<JsonObject, String> response) {
                if (response.isSucceed() && response.code() == 200) {
                    JsonObject body = response.succeed();
                    if (body.get("code").getAsInt() == 1000) {
                        onSuccess.success(body.get("data"));
                    } else {
                        T.s(body.get("message").getAsString());
                    }
                } else {
                    T.s(String.valueOf(response.code()));
                }
            }

            @Override
            public void onException(Exception e) {
                T.s(R.string.str_network_error);
            }

            @Override
            public void onEnd() {
                if (view != null) {
                    view.disProgress();
                }
            }
        });
    }
}
