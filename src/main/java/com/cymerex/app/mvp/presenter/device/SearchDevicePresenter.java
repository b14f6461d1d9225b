/*
 * Lists and manages devices: keyword search, a filtered paged list, reboot, forced stop and
 * unbind. Both list requests feed the same showList, which reads data.list from the reply into
 * DeviceInfo objects for showDeviceList. Reboot and stop only show the server's message as a
 * toast. Unbind returns the list position, so the view can drop that row.
 */
package com.cymerex.app.mvp.presenter.device;

import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.device.SearchDeviceContract;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;

/**
 * 设备列表、搜索、重启、强制停止、解绑
 */
public class SearchDevicePresenter {
    private final SearchDeviceContract.View view;

    public SearchDevicePresenter(SearchDeviceContract.View view) {
        this.view = view;
    }

    /**
     * Expects the body to look like {data: {list: [...]}}. If data or list is missing, no list is
     * shown.
     */
    private void showList(JsonObject body) {
        view.showDeviceList(JSON.fromJsonArray(body.getAsJsonObject("data").getAsJsonArray("list").toString(), DeviceInfo.class));
    }

    /**
     * 按名称或编号搜索
     */
    public void getDeviceList(String keyword) {
        Http.perform(Kalle.get(API.SEARCH_DEVICE).param("keyword", keyword), view, this::showList);
    }

    /**
     * 设备分页列表；status为状态列表中的序号（0全部），类型、标签为空时不筛选
     */
    public void getDeviceList(int page, int limit, int status, String terminalTypeName, String tagName) {
        // Unlike the keyword search, this request passes null instead of the view to Http.perform.
        Http.perform(Kalle.get(API.DEVICE_LIST).param("page", page).param("limit", limit).param("status", status)
                .param("terminalTypeName", terminalTypeName).param("tagName", tagName), null, this::showList);
    }

    public void rebootDevice(String deviceId) {
        // The server's message is shown whatever it says. No view method is called, so the list is
        // not refreshed.
        Http.perform(Kalle.post(API.REBOOT_DEVICE).param("deviceId", deviceId), view, body -> T.s(body.get("message").getAsString()));
    }

    public void stopDevice(String deviceId) {
        Http.perform(Kalle.post(API.STOP_DEVICE).param("deviceId", deviceId), view, body -> T.s(body.get("message").getAsString()));
    }

    public void untieDevice(String terminalId, int position) {
        // The callback ignores the body and hands back position, the row index the caller passed
        // in.
        Http.perform(Kalle.post(API.UNTIE_DEVICE).param("terminalId", terminalId), view, body -> view.untieDeviceSuccess(position));
    }
}
