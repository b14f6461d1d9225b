/*
 * Shows text entries with a name, their content and a status icon that follows the item's play
 * flag. Only taps on the whole row go to the child click listener, and the caller flips the flag
 * and refreshes the row to swap the icon.
 */
package com.cymerex.app.ui.adapter.boradcast;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.TextInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//文本播放列表适配器
public class TextPlayListAdapter extends BaseQuickAdapter<TextInfo.ChildListBean.TextSourceListBean, BaseViewHolder> {

    public TextPlayListAdapter(@Nullable List<TextInfo.ChildListBean.TextSourceListBean> data) {
        super(R.layout.item_tab_text_play, data);
        addChildClickViewIds(R.id.layout_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, TextInfo.ChildListBean.TextSourceListBean item) {
        helper.setText(R.id.tv_text_name, item.getTextName());
        helper.setText(R.id.tv_text_context, item.getTextContent());

        // The icon is set in both branches on every bind, so a recycled row never keeps another
        // entry's icon.
        ImageView ivStatus = helper.getView(R.id.iv_play_status);
        if (item.isPlay()) {
            ivStatus.setImageResource(R.drawable.ic_btn_broadcast_status_stop);
        } else {
            ivStatus.setImageResource(R.drawable.ic_btn_broadcast_status_play);
        }
    }
}
