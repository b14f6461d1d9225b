/*
 * Binds FM sources to rows of item_fm_list, showing each source name and two state icons. The play
 * icon and the listen icon follow the item's isPlay and isListen flags separately, so the caller
 * flips those flags and refreshes the row to change them.
 */
package com.cymerex.app.ui.adapter.boradcast;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.FmInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//FM列表
public class FmListAdapter extends BaseQuickAdapter<FmInfo.ChildListBean.FmSourceListBean, BaseViewHolder> {
    public FmListAdapter(@Nullable List<FmInfo.ChildListBean.FmSourceListBean> data) {
        super(R.layout.item_fm_list, data);
        // Taps on the listen icon and on the whole row are not handled here; they go to the
        // adapter's child click listener.
        addChildClickViewIds(R.id.iv_fm_listen, R.id.layout_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, FmInfo.ChildListBean.FmSourceListBean item) {
        helper.setText(R.id.tv_fm_name, item.getFmSourceName());

        ImageView ivPlay = helper.getView(R.id.iv_fm_play);
        ImageView ivListen = helper.getView(R.id.iv_fm_listen);

        // Both icons are set in both branches on every bind, so a recycled row never keeps another
        // source's icon.
        if (item.isPlay()) {
            ivPlay.setImageResource(R.drawable.ic_btn_broadcast_fm_stop);
        } else {
            ivPlay.setImageResource(R.drawable.ic_btn_broadcast_fm_play);
        }

        if (item.isListen()) {
            ivListen.setImageResource(R.drawable.ic_btn_broadcast_music_listening);
        } else {
            ivListen.setImageResource(R.drawable.ic_btn_broadcast_fm_listen);
        }
    }
}
