/*
 * Asks the server whether the user may install the device with a given Bluetooth name. Unlike the
 * other presenters, it calls Kalle directly and adds the stored token as a header. The answer
 * always reaches the view through deviceInstallPermission, along with requestType, so the caller
 * can tell which action asked. Transport errors and non-200 replies only show a toast and close
 * the progress dialog.
 */
package com.cymerex.app.mvp.presenter.device;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.device.DeviceInstallPermissionContract;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 按扫到的蓝牙名称查询安装权限；拒绝时terminalTypeName位置传服务器给的原因；请求失败时关闭加载框
 */
public class DeviceInstallPermissionPresenter {
    private final DeviceInstallPermissionContract.View view;

    public DeviceInstallPermissionPresenter(DeviceInstallPermissionContract.View view) {
        this.view = view;
    }

    public void getDeviceInstallPermission(String bleName, int requestType) {
        Kalle.get(API.DEVICE_INSTALL_PERMISSION).addHeader("token", LocalData.getToken()).param("bleName", bleName)
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        // A failed response or any HTTP status other than 200 shows the status
                        // code as a toast. The view then only closes its progress dialog and never
                        // gets a permission answer.
                        if (!response.isSucceed() || response.code() != 200) {
                            T.s(String.valueOf(response.code()));
                            view.disProgress();
                            return;
                        }
                        JsonObject body = response.succeed();
                        // A body code of 1000 is treated as permission granted: the terminal type
                        // name and terminalId are taken from data.
                        if (body.get("code").getAsInt() == 1000) {
                            JsonObject data = body.getAsJsonObject("data");
                            view.deviceInstallPermission(true, data.get("terminalTypeName").getAsString(), data.get("terminalId").getAsString(), requestType);
                        } else {
                            // On refusal, the server's message is passed in the terminalTypeName
                            // slot, and terminalId is null.
                            view.deviceInstallPermission(false, body.get("message").getAsString(), null, requestType);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Network exceptions show a generic error toast instead of the exception
                        // text.
                        T.s(R.string.str_network_error);
                        view.disProgress();
                    }
                });
    }
}
