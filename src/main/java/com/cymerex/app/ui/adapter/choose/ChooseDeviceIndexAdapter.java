/*
 * Shows IndexInfo items in item_choose_device_index rows, writing each item's index into the row's
 * single tv_index text view.
 */
package com.cymerex.app.ui.adapter.choose;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.IndexInfo;

import java.util.List;

public class ChooseDeviceIndexAdapter extends BaseQuickAdapter<IndexInfo, BaseViewHolder> {

    public ChooseDeviceIndexAdapter(@Nullable List<IndexInfo> data) {
        super(R.layout.item_choose_device_index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexInfo item) {
        helper.setText(R.id.tv_index,item.getIndex());
    }
}
