/*
 * Shows each music group as a row with its name and how many sources it holds. Taps on the play
 * icon and on the row go to the child click listener.
 */
package com.cymerex.app.ui.adapter.boradcast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.MusicInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//音乐分组列表
public class MusicGroupListAdapter extends BaseQuickAdapter<MusicInfo.ChildListBean, BaseViewHolder> {
    public MusicGroupListAdapter(@Nullable List<MusicInfo.ChildListBean> data) {
        super(R.layout.item_music_group, data);
        addChildClickViewIds(R.id.iv_play, R.id.layout_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MusicInfo.ChildListBean item) {
        helper.setText(R.id.tv_music_group_name, item.getSysSourceGroupName());
        // A group whose source list is null shows a count of 0 instead of failing. The count is
        // formatted with str_format_music_num, read through the application context from HT.
        int listNum = 0;
        if (item.getSysSourceList() != null) {
            listNum = item.getSysSourceList().size();
        }
        helper.setText(R.id.tv_music_num, String.format(HT.get().getApplication().getString(R.string.str_format_music_num), listNum));
    }
}
