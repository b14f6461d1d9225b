/*
 * Lists the chosen sounds by name. Its delete icon is reported as a child click, and the library's
 * drag module is attached for reordering.
 */
package com.cymerex.app.ui.adapter.choose;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.SecondNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectedSoundAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> implements DraggableModule {

    public SelectedSoundAdapter(@Nullable List<SecondNode> data) {
        super(R.layout.item_selected_sound,data);
        // Registering iv_delete routes taps on that icon to the adapter's child-click listener.
        addChildClickViewIds(R.id.iv_delete);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SecondNode item) {
        helper.setText(R.id.tv_name,item.getName());
    }
}
