/*
 * Search screen that mixes devices and tasks. It reuses TaskPresenter for task start, stop and
 * delete, and adds device stop, unbind and reboot. The inherited view field is cast to
 * SearchDeviceAndTaskContract.View wherever a search-only method is needed. Because deleted is
 * overridden, a deleteTask confirmed on this screen ends in deleteTaskResult, not
 * deleteTaskSuccess. Device actions share one helper that only shows the server's message.
 */
package com.cymerex.app.mvp.presenter.home;

import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.home.SearchDeviceAndTaskContract;
import com.cymerex.app.mvp.model.DeviceOrTaskInfo;
import com.cymerex.app.mvp.presenter.task.TaskPresenter;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;

/**
 * 设备和任务搜索；任务的启动、停止、删除同任务列表，设备的停机、解绑、重启同设备搜索
 */
public class SearchDeviceAndTaskPresenter extends TaskPresenter {

    public SearchDeviceAndTaskPresenter(SearchDeviceAndTaskContract.View view) {
        super(view);
    }

    public void search(int page, int limit, String name) {
        // Results come from data.list and are parsed as DeviceOrTaskInfo, so one list can hold
        // both devices and tasks.
        Http.perform(Kalle.get(API.SEARCH_DEVICE_AND_TASK).param("page", page).param("limit", limit)
                .param("name", name), view, body -> ((SearchDeviceAndTaskContract.View) view).showResultList(JSON.fromJsonArray(
                body.getAsJsonObject("data").getAsJsonArray("list").toString(), DeviceOrTaskInfo.class)));
    }

    /**
     * Called by the inherited deleteTask after the server confirms, so deleting a task updates
     * this screen's list.
     */
    @Override
    protected void deleted(int position) {
        ((SearchDeviceAndTaskContract.View) view).deleteTaskResult(position);
    }

    public void stopDevice(String deviceId) {
        device(Kalle.post(API.STOP_DEVICE).param("deviceId", deviceId));
    }

    public void untieDevice(String terminalId) {
        device(Kalle.post(API.UNTIE_DEVICE).param("terminalId", terminalId));
    }

    public void rebootDevice(String deviceId) {
        device(Kalle.post(API.REBOOT_DEVICE).param("deviceId", deviceId));
    }

    /**
     * Shared by stop, unbind and reboot: the reply's message is shown as a toast and the view is
     * never told which row changed.
     */
    private void device(Request request) {
        Http.perform(request, view, (JsonObject body) -> T.s(body.get("message").getAsString()));
    }
}
