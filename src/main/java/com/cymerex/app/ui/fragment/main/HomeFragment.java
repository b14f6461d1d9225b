/*
 * Inflates fragment_home via getLayoutResource and, in initView, makes tv_search open
 * SearchDeviceAndTaskActivity; it holds no state of its own.
 */
package com.cymerex.app.ui.fragment.main;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cymerex.app.R;
import com.cymerex.app.ui.activity.home.SearchDeviceAndTaskActivity;
import com.cymerex.app.ui.fragment.BaseFragment;

/**
 * 首页：搜索入口打开设备和任务搜索
 */
public class HomeFragment extends BaseFragment {

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        requireView().findViewById(R.id.tv_search).setOnClickListener(v -> openActivity(SearchDeviceAndTaskActivity.class));
    }
}
