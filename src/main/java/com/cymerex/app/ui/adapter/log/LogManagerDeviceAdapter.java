/*
 * Shows device log entries with a reformatted creation time, the device name and a status label.
 * DateUtils parses the time string to a Date and formats it again. The numeric device status picks
 * one of three labels. LoadMoreModule enables the library's load-more paging.
 */
package com.cymerex.app.ui.adapter.log;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.LogDeviceInfo;
import com.cymerex.app.utils.DateUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备日志管理设备适配器
 */
public class LogManagerDeviceAdapter extends BaseQuickAdapter<LogDeviceInfo, BaseViewHolder> implements LoadMoreModule {
    public LogManagerDeviceAdapter(@Nullable List<LogDeviceInfo> data) {
        super(R.layout.item_log_manager_device, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, LogDeviceInfo item) {
        // Parsing then reformatting means the shown text follows DateUtils' display format, not
        // the raw string in the record.
        helper.setText(R.id.tv_time, DateUtils.dateToStrTime(DateUtils.strToDate(item.getCreateTime())));
        helper.setText(R.id.tv_content, item.getDeviceName());
        TextView textView = helper.getView(R.id.tv_log_status);
        textView.setSelected(true);
        // Status codes map -1 to offline, 0 to idle and 1 to working.
        switch (item.getDeviceStatus()) {
            case -1:
                textView.setText(R.string.str_offline);
                break;
            case 0:
                textView.setText(R.string.str_idle);
                break;
            case 1:
                textView.setText(R.string.str_working);
                break;
        }
    }
}
