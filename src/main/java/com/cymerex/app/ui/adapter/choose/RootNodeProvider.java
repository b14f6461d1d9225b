/*
 * Draws and handles the top-level group nodes of the sound chooser tree. Each row shows the group
 * name with the search term highlighted, a check or fm icon, and an expand arrow. The search text
 * is read from the owning ChooseSoundAdapter on every bind. Tapping a row expands or collapses
 * that group's children through the adapter.
 */
package com.cymerex.app.ui.adapter.choose;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.RootNode;

public class RootNodeProvider extends BaseNodeProvider {

    /**
     * When this equals "fm", groups show the fm icon in place of a check state.
     */
    private String audioType;

    public RootNodeProvider(String audioType){
        this.audioType = audioType;
    }
    @Override
    public int getItemViewType() {
        // Differs from SecondNodeProvider's type 2, so the adapter can tell group rows from child
        // rows and give each its own layout.
        return  1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_sound_group;
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // Expands a collapsed group and collapses an expanded one at this adapter position;
        // convert then picks the arrow image from isExpanded.
        getAdapter().expandOrCollapse(position);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull BaseNode item) {
        RootNode rootNode = (RootNode) item;
        String searchContent = "";
        // The cast assumes this provider is added to a ChooseSoundAdapter. If no adapter is
        // attached, the search stays empty and nothing is highlighted.
        ChooseSoundAdapter mAdapter  = (ChooseSoundAdapter) getAdapter();
        if (mAdapter!=null){
            searchContent = mAdapter.getSearchContent();
        }
        //搜索关键字高亮
        String name = rootNode.getName();
        SpannableStringBuilder spannable = new SpannableStringBuilder(name);
        // Only the first occurrence is colored, because indexOf returns the earliest match; an
        // empty search leaves the name as plain text.
        if (!searchContent.equals("") && name.contains(searchContent)) {
            int start = name.indexOf(searchContent);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary)), start, start + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_group_name, spannable);

        //状态选择
        ImageView groupIv = helper.getView(R.id.iv_group_check_status);
        if (audioType.equals("fm")){
            groupIv.setImageResource(R.drawable.icon_choose_fm);
        }else {
            // Both branches set the image so that a recycled row does not keep another group's
            // check state.
            if (rootNode.isCheck()){
                groupIv.setImageResource(R.drawable.btn_check_y);
            }else {
                groupIv.setImageResource(R.drawable.btn_check_n);
            }
        }

        ImageView expansionIv = helper.getView(R.id.iv_group_expansion);
        if (rootNode.isExpanded()) {
            expansionIv.setImageResource(R.drawable.ic_next_down);
        } else {
            expansionIv.setImageResource(R.drawable.ic_next);
        }
    }
}
