/*
 * Binds task monitor rows and marks the row whose operation id matches playOperationId.
 * setPlayPosition records which task is monitored and whether it is playing, then rebinds every
 * row so that only the matching one shows the stop label.
 */
package com.cymerex.app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.TaskMonitorInfo;

import java.util.List;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 任务监控列表适配器，正在监听的一行显示停止监听
 */
public class TaskMonitorListAdapter extends BaseQuickAdapter<TaskMonitorInfo, BaseViewHolder> implements LoadMoreModule {
    /**
     * An empty string means no task is monitored; it must not be null, because convert calls
     * equals on it.
     */
    private String playOperationId = "";
    private boolean isPlaying;

    public TaskMonitorListAdapter(@Nullable List<TaskMonitorInfo> data) {
        super(R.layout.item_task_monitor, data);
        addChildClickViewIds(R.id.tv_monitor, R.id.tv_stop_task);
    }

    /**
     * @param operationId 正在监听的任务，空串为没有
     * @param isPlaying   是否在播放（否则为暂停）
     */
    public void setPlayPosition(String operationId, boolean isPlaying) {
        this.playOperationId = operationId;
        this.isPlaying = isPlaying;
        // A full refresh is used because both the old and the new monitored rows change.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, TaskMonitorInfo item) {
        boolean monitored = playOperationId.equals(item.getOperationId());
        helper.setText(R.id.tv_task_name, item.getTaskName() + "\n" + item.getPlayName() + "  " + item.getStartTime());
        helper.setText(R.id.tv_monitor, monitored ? R.string.str_stop_monitor : R.string.str_start_monitor);
        // Unmonitored rows use the primary color; the monitored row uses color_working while
        // playing and color_888 when paused.
        helper.setTextColor(R.id.tv_monitor, ContextCompat.getColor(HT.get().getApplication(),
                !monitored ? R.color.colorPrimary : isPlaying ? R.color.color_working : R.color.color_888));
    }
}
