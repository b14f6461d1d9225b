/*
 * Renders TagInfo entries as tags in item_tag_list, labelled with the tag name. Tags are drawn red
 * when checked and white when not.
 */
package com.cymerex.app.ui.adapter.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.TagInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备标签适配器
 */
public class TagListAdapter extends BaseQuickAdapter<TagInfo, BaseViewHolder> {
    public TagListAdapter(@Nullable List<TagInfo> data) {
        super(R.layout.item_tag_list, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, TagInfo item) {
        helper.setText(R.id.tv_tag_name, item.getTagName());
        helper.getView(R.id.tv_tag_name).setSelected(true);
        // The checked look comes only from the item's isCheck flag. Both branches set a
        // background, so recycled rows never keep the last item's look.
        if(item.isCheck()) {
            helper.getView(R.id.tv_tag_name).setBackgroundResource(R.drawable.shape_btn_device_tag_red);
        } else {
            helper.getView(R.id.tv_tag_name).setBackgroundResource(R.drawable.shape_btn_device_tag_white);
        }
    }
}
