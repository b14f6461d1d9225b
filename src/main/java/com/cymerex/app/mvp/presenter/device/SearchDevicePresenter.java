package com.cymerex.app.mvp.presenter.device;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.mvp.contract.device.SearchDeviceContract;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 设备列表、搜索、重启、强制停止、解绑
 */
public class SearchDevicePresenter {
    private final SearchDeviceContract.View view;

    public SearchDevicePresenter(SearchDeviceContract.View view) {
        this.view = view;
    }

    /**
     * 服务器返回code 1000时回调
     */
    public interface OnSuccess {
        void onSuccess(JsonObject body);
    }

    /**
     * 带token发出请求；失败时提示服务器的message、HTTP码或网络错误，结束时关闭进度（view可为null）
     */
    public static Canceller perform(Request request, BaseView view, OnSuccess onSuccess) {
        if (view != null) {
            view.showProgress();
        }
        return request.addHeader("token", LocalData.getToken()).perform(new SimpleCallback<JsonObject>() {
            @Override
            public void onResponse(SimpleResponse<JsonObject, String> response) {
                if (response.isSucceed() && response.code() == 200) {
                    if (response.succeed().get("code").getAsInt() == 1000) {
                        onSuccess.onSuccess(response.succeed());
                    } else {
                        T.s(response.succeed().get("message").getAsString());
                    }
                } else {
                    T.s(String.valueOf(response.code()));
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                T.s(R.string.str_network_error);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (view != null) {
                    view.disProgress();
                }
            }
        });
    }

    private void showList(JsonObject body) {
        view.showDeviceList(JSON.fromJsonArray(body.getAsJsonObject("data").getAsJsonArray("list").toString(), DeviceInfo.class));
    }

    /**
     * 按名称或编号搜索
     */
    public void getDeviceList(String keyword) {
        perform(Kalle.get(API.SEARCH_DEVICE).param("keyword", keyword), view, this::showList);
    }

    /**
     * 设备分页列表；status为状态列表中的序号（0全部），类型、标签为空时不筛选
     */
    public void getDeviceList(int page, int limit, int status, String terminalTypeName, String tagName) {
        perform(Kalle.get(API.DEVICE_LIST).param("page", page).param("limit", limit).param("status", status)
                .param("terminalTypeName", terminalTypeName).param("tagName", tagName), null, this::showList);
    }

    public void rebootDevice(String deviceId) {
        perform(Kalle.post(API.REBOOT_DEVICE).param("deviceId", deviceId), view, body -> T.s(body.get("message").getAsString()));
    }

    public void stopDevice(String deviceId) {
        perform(Kalle.post(API.STOP_DEVICE).param("deviceId", deviceId), view, body -> T.s(body.get("message").getAsString()));
    }

    public void untieDevice(String terminalId, int position) {
        perform(Kalle.post(API.UNTIE_DEVICE).param("terminalId", terminalId), view, body -> view.untieDeviceSuccess(position));
    }
}
