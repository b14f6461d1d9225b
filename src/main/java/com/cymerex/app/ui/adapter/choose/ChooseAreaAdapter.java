/*
 * Shows terminal groups as rows with a name and a status label whose background shows whether the
 * group holds any terminals. It implements LoadMoreModule so the library's paging footer can be
 * attached.
 */
package com.cymerex.app.ui.adapter.choose;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.AreaInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChooseAreaAdapter extends BaseQuickAdapter<AreaInfo.TerminalGroupListBean.RecordsBean, BaseViewHolder> implements LoadMoreModule {

    public ChooseAreaAdapter(@Nullable List<AreaInfo.TerminalGroupListBean.RecordsBean> data) {
        super(R.layout.item_area_list,data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AreaInfo.TerminalGroupListBean.RecordsBean item) {
        helper.setText(R.id.tv_area_name, item.getTerminalGroupName());
        // The label is put in the selected state on every bind; only its background changes from
        // row to row.
        helper.getView(R.id.tv_area_status).setSelected(true);
        // A count of zero or below takes shape_bt_888. Both branches set a background because a
        // recycled row would otherwise keep the last group's look.
        if (item.getTerminalCount()> 0){
            helper.getView(R.id.tv_area_status).setBackgroundResource(R.drawable.shape_bt_login);
        }else {
            helper.getView(R.id.tv_area_status).setBackgroundResource(R.drawable.shape_bt_888);
        }

    }

}
