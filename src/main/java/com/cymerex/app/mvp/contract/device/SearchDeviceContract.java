package com.cymerex.app.mvp.contract.device;

import com.cymerex.app.mvp.model.DeviceInfo;

import java.util.List;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * Device search view: shows the result list, and after an unbind reports that row's position.
 */
public interface SearchDeviceContract {
    interface View extends BaseView {
        void showDeviceList(List<DeviceInfo> list);

        void untieDeviceSuccess(int position);
    }
}
