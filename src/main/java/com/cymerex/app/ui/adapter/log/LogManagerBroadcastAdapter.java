/*
 * Shows broadcast log entries as rows of start time and play name. The library's load-more paging
 * is enabled through LoadMoreModule.
 */
package com.cymerex.app.ui.adapter.log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.LogBroadcastInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 日志管理广播适配器
 */
public class LogManagerBroadcastAdapter  extends BaseQuickAdapter<LogBroadcastInfo, BaseViewHolder> implements LoadMoreModule {
    public LogManagerBroadcastAdapter(@Nullable List<LogBroadcastInfo> data) {
        super(R.layout.item_log_manager_broadcast, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, LogBroadcastInfo item) {
        // The start time string is shown exactly as received, with no parsing, unlike the device
        // log adapter.
        helper.setText(R.id.tv_time, item.getStartTime());
        helper.setText(R.id.tv_content, item.getPlayName());
    }
}
