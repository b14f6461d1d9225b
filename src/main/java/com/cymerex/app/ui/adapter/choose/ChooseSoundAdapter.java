/*
 * Binds a two-level sound tree: RootNode entries get item type 1 and are drawn by RootNodeProvider
 * with the given audio type, and every other node is type 2 for SecondNodeProvider. The search
 * text is only stored here behind a getter and setter; setting it does not refresh any rows.
 */
package com.cymerex.app.ui.adapter.choose;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.cymerex.app.mvp.model.RootNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 声音树：分组(type 1)与其下的声音(type 2)，名称中的搜索内容高亮
 */
public class ChooseSoundAdapter extends BaseNodeAdapter {

    private String searchContent = "";

    public ChooseSoundAdapter(String audioType) {
        super(null);
        addNodeProvider(new RootNodeProvider(audioType));
        addNodeProvider(new SecondNodeProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // Any node that is not a RootNode, whatever its class, falls into type 2.
        return data.get(position) instanceof RootNode ? 1 : 2;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
