/*
 * Binds each PlanInfo to the shared item_plan_list row: its name, a start ~ end range, a status
 * label looked up by index and the execute or stop caption. Edit, copy, delete and the
 * execute/stop button are registered as child click targets.
 */
package com.cymerex.app.ui.adapter.task;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.PlanInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 任务预案列表：名称、起止日期、状态，编辑、复制、删除、执行/停止
 */
public class PlanListAdapter extends BaseQuickAdapter<PlanInfo, BaseViewHolder> implements LoadMoreModule {

    public PlanListAdapter(@Nullable List<PlanInfo> data) {
        super(R.layout.item_plan_list, data);
        addChildClickViewIds(R.id.tv_edit, R.id.tv_copy, R.id.tv_delete, R.id.tv_stop_plan);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, PlanInfo item) {
        // The status is used as an array index, so it must lie within arr_plan_status or the
        // lookup throws ArrayIndexOutOfBoundsException; status 1 also switches the button to the
        // stop caption.
        int status = item.getTaskPlanStatus();
        helper.setText(R.id.tv_name, item.getTaskPlanName())
                .setText(R.id.tv_time, item.getStartTime() + " ~ " + item.getEndTime())
                .setText(R.id.tv_status, getContext().getResources().getStringArray(R.array.arr_plan_status)[status])
                .setText(R.id.tv_stop_plan, status == 1 ? R.string.str_plan_stop : R.string.str_plan_execute);
    }
}
