/*
 * Binds a list of ChooseInfo entries to item_choose rows, each showing a name and a check image
 * that follows the item's own check flag.
 */
package com.cymerex.app.ui.adapter.choose;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.ChooseInfo;

import java.util.List;

public class ChooseAdapter extends BaseQuickAdapter<ChooseInfo, BaseViewHolder> {

    public ChooseAdapter(List<ChooseInfo> data) {
        super(R.layout.item_choose, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChooseInfo item) {
        //绑定数据
        helper.setText(R.id.tv_name, item.getName());
        //状态选择
        ImageView imageView = helper.getView(R.id.iv_select_status);
        // Both branches set the image because rows are recycled; without the else branch a reused
        // row would keep the previous item's checked image.
        if (item.isCheck()) {
            imageView.setImageResource(R.drawable.btn_check_y);
        } else {
            imageView.setImageResource(R.drawable.btn_check_n);
        }
    }
}
