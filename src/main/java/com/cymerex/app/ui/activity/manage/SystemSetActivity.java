/*
 * Runs the account settings screen. The account name row opens an input dialog, and a confirmed
 * name goes through updateAccountName into request. The logout row also calls request, and the two
 * share one success callback. request tells them apart by its name argument: null means logout and
 * posts a LogoutEvent, while any other value updates the stored UserInfo, the visible row and the
 * activity result. The version row starts an update check, and the about row opens WebViewActivity
 * with the about address.
 */
package com.cymerex.app.ui.activity.manage;

import android.os.Bundle;
import android.widget.TextView;

import android.app.AlertDialog;

import com.cymerex.app.BuildConfig;
import com.cymerex.app.R;
import com.cymerex.app.event.LogoutEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.OnInputDialogClickListener;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.WebViewActivity;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.UpdateManager;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置：账号名称、检查更新、关于我们、退出登录
 */
public class SystemSetActivity extends BaseActivity {
    private TextView tvAccountName;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_system_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvAccountName = findViewById(R.id.tv_account_name);
        // The row is formatted from the name held in LocalData, so it shows whatever request last
        // saved there.
        tvAccountName.setText(getString(R.string.str_account_name, LocalData.getUserInfo().getAccountName()));
        tvAccountName.setOnClickListener(v -> DialogUtils.showInputDialog(this, getString(R.string.str_modify_account_name),
                getString(R.string.str_modify_account_name), LocalData.getUserInfo().getAccountName(), 20, new OnInputDialogClickListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog, String content) {
                        // The dialog closes before the request is sent, so after a failed request
                        // the user has to tap the row again to retry.
                        dialog.dismiss();
                        updateAccountName(content);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }));
        TextView tvCheckVersion = findViewById(R.id.tv_check_version);
        tvCheckVersion.setText(getString(R.string.str_check_version, BuildConfig.VERSION_NAME));
        tvCheckVersion.setOnClickListener(v -> UpdateManager.get().checkVersion(this, true));
        findViewById(R.id.tv_about).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("extra_title", getString(R.string.str_about));
            bundle.putString("extra_data", API.ABOUT);
            openActivity(WebViewActivity.class, bundle);
        });
        // Logout passes a null name, and that null is what sends the success branch of request to
        // the LogoutEvent path.
        findViewById(R.id.tv_logout).setOnClickListener(v -> request(Kalle.post(API.LOGOUT), null));
        findViewById(R.id.tool_left).setOnClickListener(v -> finish());
    }

    private void updateAccountName(String name) {
        // Any non-null name selects the rename branch of request, including an empty string if the
        // dialog returns one.
        request(Kalle.post(API.UPDATE_ACCOUNT_NAME).param("accountName", name), name);
    }

    /**
     * name为空时是退出登录，否则是修改账号名称
     */
    private void request(Request request, String name) {
        Http.perform(request, this, body -> {
            if (name == null) {
                EventBus.getDefault().post(new LogoutEvent(getString(R.string.str_logout_success)));
            } else {
                // The stored UserInfo is read, changed and written back, so later reads from
                // LocalData see the new name.
                UserInfo userInfo = LocalData.getUserInfo();
                userInfo.setAccountName(name);
                LocalData.setUserInfo(userInfo);
                tvAccountName.setText(getString(R.string.str_account_name, name));
                // RESULT_OK tells a caller that started this screen for a result that the account
                // name changed.
                setResult(RESULT_OK);
                T.s(R.string.str_modify_success);
            }
        });
    }
}
