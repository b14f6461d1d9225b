/*
 * Renders task and plan search results in the plan row layout, treating type 1 as a plan and any
 * other type as a task. convert colours every match of searchContent in the name, picks the status
 * label array by type, and shows the copy button only for plans.
 */
package com.cymerex.app.ui.adapter.task;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.SearchTaskPlanInfo;

import java.util.List;

/**
 * 任务和预案的查询结果，名称中的查询内容高亮；复制只对预案
 */
public class SearchTaskPlanAdapter extends BaseQuickAdapter<SearchTaskPlanInfo, BaseViewHolder> implements LoadMoreModule {

    /**
     * Empty by default, which turns highlighting off; set it before the rows are rebound.
     */
    private String searchContent = "";

    public SearchTaskPlanAdapter(List<SearchTaskPlanInfo> data) {
        super(R.layout.item_plan_list, data);
        addChildClickViewIds(R.id.tv_copy, R.id.tv_edit, R.id.tv_delete, R.id.tv_stop_plan);
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchTaskPlanInfo item) {
        boolean plan = item.getType() == 1;
        SpannableStringBuilder name = new SpannableStringBuilder(item.getName());
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        // Finds non-overlapping matches: for name "aaa" and search "aa" the first hit is 0, the
        // next search starts at 2 and finds nothing, so only 0 to 2 is coloured. The isEmpty check
        // ends the loop at once, since an empty search would match at 0 forever.
        for (int i = item.getName().indexOf(searchContent); i >= 0 && !searchContent.isEmpty();
             i = item.getName().indexOf(searchContent, i + searchContent.length())) {
            name.setSpan(new ForegroundColorSpan(color), i, i + searchContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_time, item.getStartTime() + " ~ " + item.getEndTime())
                .setText(R.id.tv_status, getContext().getResources()
                        .getStringArray(plan ? R.array.arr_plan_status : R.array.arr_task_status)[item.getStatus()])
                .setText(R.id.tv_stop_plan, item.getStatus() == 1 ? R.string.str_plan_stop : R.string.str_plan_execute);
        // Visibility is set both ways because a recycled row may still hold the other type's
        // state.
        helper.getView(R.id.tv_copy).setVisibility(plan ? View.VISIBLE : View.GONE);
    }
}
