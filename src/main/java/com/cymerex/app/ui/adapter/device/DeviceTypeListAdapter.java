/*
 * Renders DeviceTypeInfo entries as tags from item_tag_list. Each tag shows the item name on a red
 * background when checked and a white one otherwise.
 */
package com.cymerex.app.ui.adapter.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.DeviceTypeInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备类型标签适配器
 */
public class DeviceTypeListAdapter extends BaseQuickAdapter<DeviceTypeInfo, BaseViewHolder> {
    public DeviceTypeListAdapter(@Nullable List<DeviceTypeInfo> data) {
        // Shares item_tag_list with TagListAdapter, so both adapters draw tags the same way.
        super(R.layout.item_tag_list, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, DeviceTypeInfo item) {
        helper.setText(R.id.tv_tag_name, item.getItemName());
        helper.getView(R.id.tv_tag_name).setSelected(true);
        // A background is set in both branches so a recycled tag never keeps the previous item's
        // colour.
        if(item.isCheck()) {
            helper.getView(R.id.tv_tag_name).setBackgroundResource(R.drawable.shape_btn_device_tag_red);
        } else {
            helper.getView(R.id.tv_tag_name).setBackgroundResource(R.drawable.shape_btn_device_tag_white);
        }
    }
}
