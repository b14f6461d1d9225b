/*
 * Shows each search history string unchanged in the tv_name view of an item_search_history row.
 */
package com.cymerex.app.ui.adapter.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;

/**
 * The search history chips (task/plan, device, device+task search screens).
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHistoryAdapter(Context context) {
        // No initial list is passed, so the adapter starts empty until data is set.
        super(R.layout.item_search_history);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
