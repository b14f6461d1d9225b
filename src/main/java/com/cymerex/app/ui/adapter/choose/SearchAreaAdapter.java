/*
 * Shows terminal group search results. Each row colors the first occurrence of the search text in
 * the group name, and sets the status label's background by whether the group has terminals.
 * convert reads the search text on every bind, so it must be set before the list is bound or
 * rebound.
 */
package com.cymerex.app.ui.adapter.choose;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.AreaInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchAreaAdapter extends BaseQuickAdapter<AreaInfo.TerminalGroupListBean.RecordsBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * An empty string means no highlight; matching is case-sensitive.
     */
    private String searchContent = "";
    public SearchAreaAdapter(@Nullable List<AreaInfo.TerminalGroupListBean.RecordsBean> data) {
        super(R.layout.item_search_area,data);
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AreaInfo.TerminalGroupListBean.RecordsBean item) {
        //搜索关键字高亮
        String name = item.getTerminalGroupName();
        SpannableStringBuilder spannable = new SpannableStringBuilder(name);
        // Example: the name "North wing" with the search "wing" gives start 6, so characters 6 to
        // 10 are colored.
        if (!searchContent.equals("") && name.contains(searchContent)) {
            int start = name.indexOf(searchContent);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary)), start, start + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_area_name, spannable);
        helper.getView(R.id.tv_area_status).setSelected(true);
        // Zero or fewer terminals picks shape_bt_888 and any positive count picks shape_bt_login.
        // Both branches set a background because rows are recycled.
        if (item.getTerminalCount()> 0){
            helper.getView(R.id.tv_area_status).setBackgroundResource(R.drawable.shape_bt_login);
        }else {
            helper.getView(R.id.tv_area_status).setBackgroundResource(R.drawable.shape_bt_888);
        }

    }

}
