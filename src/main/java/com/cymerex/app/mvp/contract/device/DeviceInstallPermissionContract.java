package com.cymerex.app.mvp.contract.device;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * Reports the install permission result: allowed flag, terminal type name, terminal id and a
 * requestType.
 */
public interface DeviceInstallPermissionContract {
    interface View extends BaseView {
        void deviceInstallPermission(boolean userStatus, String terminalTypeName, String terminalId, int requestType);
    }
}
