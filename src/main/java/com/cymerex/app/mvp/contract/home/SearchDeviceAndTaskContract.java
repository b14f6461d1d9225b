package com.cymerex.app.mvp.contract.home;

import com.cymerex.app.mvp.model.DeviceOrTaskInfo;

import java.util.List;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * Combined search view: one list mixing devices and tasks, and the row position of a deleted task.
 */
public interface SearchDeviceAndTaskContract {
    interface View extends BaseView {
        void showResultList(List<DeviceOrTaskInfo> list);

        void deleteTaskResult(int position);
    }
}
