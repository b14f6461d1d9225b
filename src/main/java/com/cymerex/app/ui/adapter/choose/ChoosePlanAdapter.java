/*
 * Lists plans by name and shows an indicator on the plan whose id equals the chosen id. The choice
 * is held in this adapter, not in the items.
 */
package com.cymerex.app.ui.adapter.choose;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.PlanInfo;

import java.util.List;

public class ChoosePlanAdapter extends BaseQuickAdapter<PlanInfo,BaseViewHolder> implements LoadMoreModule {

    /**
     * Stays -1 until setCheckPlan is called, so no indicator shows unless some plan's id is -1.
     */
    private int planId = -1;

    public ChoosePlanAdapter(List<PlanInfo> data) {
        super(R.layout.item_choose_plan, data);
    }
    /**
     * Only stores the id; the indicators redraw when rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setCheckPlan(int planId){
        this.planId = planId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlanInfo item) {
        //绑定数据
        helper.setText(R.id.tv_name, item.getTaskPlanName());

        //状态选择
        ImageView imageView = helper.getView(R.id.iv_select_status);
        if (item.getTaskPlanId() == planId) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

}
