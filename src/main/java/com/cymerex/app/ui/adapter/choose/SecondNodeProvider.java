/*
 * Draws the child nodes of the sound chooser tree as rows showing the sound name, a search
 * highlight and a check image taken from the node's own flag. It reads the search text from the
 * owning ChooseSoundAdapter on every bind, and it takes no action when a row is tapped.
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
import com.cymerex.app.mvp.model.SecondNode;

public class SecondNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Distinct from RootNodeProvider's type 1, so group rows and child rows get their own
        // layouts.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_sound_child;
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull BaseNode item) {
        SecondNode secondNode = (SecondNode) item;
        String searchContent = "";
        // Assumes the owning adapter is a ChooseSoundAdapter; if none is attached, the search
        // stays empty.
        ChooseSoundAdapter mAdapter  = (ChooseSoundAdapter) getAdapter();
        if (mAdapter!=null){
            searchContent = mAdapter.getSearchContent();
        }
        //搜索关键字高亮
        String name = secondNode.getName();
        SpannableStringBuilder spannable = new SpannableStringBuilder(name);
        // Only the first occurrence is colored. An empty search, or a name without the search
        // text, leaves plain text.
        if (!searchContent.equals("") && name.contains(searchContent)) {
            int start = name.indexOf(searchContent);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary)), start, start + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_child_name, spannable);

        //状态选择
        ImageView imageView = helper.getView(R.id.iv_child_check_status);
        // Both branches set the image so that a recycled row does not keep another sound's check
        // state.
        if (secondNode.isCheck()) {
            imageView.setImageResource(R.drawable.btn_check_y);
        } else {
            imageView.setImageResource(R.drawable.btn_check_n);
        }
    }
}
