/*
 * Shows the system-management screen: once the base fragment inflates fragment_manage, initView
 * fills the user name from LocalData, and onViewClicked sends taps to the settings, log or
 * task-monitor screens. Settings is opened for a result with request code 1001. On that code
 * onActivityResult re-reads the stored user info, so a name changed there appears on return.
 */
package com.cymerex.app.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.R;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.ui.activity.manage.LogManagerActivity;
import com.cymerex.app.ui.activity.manage.SystemSetActivity;
import com.cymerex.app.ui.activity.monitor.TaskMonitorActivity;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.view.CircleImageView;

/**
 * description：系统管理
 */
public class ManageFragment extends BaseFragment {

    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_manage;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        UserInfo userInfo = LocalData.getUserInfo();
        tvUsername.setText(userInfo.getAccountName());
    }

    @OnClick({R.id.layout_top, R.id.tv_log_manage, R.id.tv_task_monitor, R.id.tv_media_manage, R.id.tv_user_manage,
            R.id.tv_organization_manage, R.id.tv_ops_manage, R.id.tv_system_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The top header and the settings row share one case, so either one opens settings
            // with the request code that onActivityResult checks.
            case R.id.layout_top:
            case R.id.tv_system_set:
                //系统设置
                openActivityForResult(SystemSetActivity.class,1001);
                break;
            case R.id.tv_log_manage:
                //日志管理
                openActivity(LogManagerActivity.class);
                break;
            case R.id.tv_task_monitor:
                //任务监控
                openActivity(TaskMonitorActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from settings refreshes the name from
        // LocalData, including leaving with back.
        if(requestCode==1001){
            UserInfo userInfo = LocalData.getUserInfo();
            tvUsername.setText(userInfo.getAccountName());
        }
    }
}
