/*
 * Shows user login log entries as rows of login time and login device. Load-more paging is enabled
 * through LoadMoreModule.
 */
package com.cymerex.app.ui.adapter.log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.LogUserInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用户日志管理适配器
 */
public class LogUserManagerAdapter extends BaseQuickAdapter<LogUserInfo, BaseViewHolder> implements LoadMoreModule {
    public LogUserManagerAdapter(@Nullable List<LogUserInfo> data) {
        // The item_log_manager_user layout must hold the tv_time and tv_content views that convert
        // fills.
        super(R.layout.item_log_manager_user, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, LogUserInfo item) {
        // Both values are shown as the strings received; no date parsing or formatting happens
        // here.
        helper.setText(R.id.tv_time, item.getLoginTime());
        helper.setText(R.id.tv_content,item.getLoginEqument());
    }
}
