/*
 * Binds TaskInfo rows into the shared plan row layout: the name, a start ~ end range, a status
 * label taken from arr_task_status by index, and a start or stop caption. Only edit, delete and
 * the start/stop button are registered as click targets.
 */
package com.cymerex.app.ui.adapter.task;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.TaskInfo;

import java.util.List;

/**
 * 调度任务列表：名称、起止时间、状态，编辑、删除、启动/停止
 */
public class TaskListAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> implements LoadMoreModule {

    public TaskListAdapter(List<TaskInfo> data) {
        super(R.layout.item_plan_list, data);
        addChildClickViewIds(R.id.tv_edit, R.id.tv_delete, R.id.tv_stop_plan);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskInfo item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_time, item.getStartTime() + " ~ " + item.getEndTime())
                .setText(R.id.tv_status, getContext().getResources().getStringArray(R.array.arr_task_status)[item.getStatus()])
                .setText(R.id.tv_stop_plan, item.getStatus() == 1 ? R.string.str_plan_stop : R.string.str_plan_execute);
        // The shared layout has a copy button that task rows do not use, so it is always hidden.
        helper.getView(R.id.tv_copy).setVisibility(View.GONE);
    }
}
