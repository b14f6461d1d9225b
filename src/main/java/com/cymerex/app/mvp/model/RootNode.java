/*
 * A checkable group node for an expandable tree; BaseExpandNode adds the expand state, and
 * getChildNode hands the tree adapter this node's children list, which is set only by reflection.
 */
package com.cymerex.app.mvp.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A sound group in the sound chooser tree (type 1); its children are SecondNodes.
 */
public class RootNode extends BaseExpandNode {
    private String name;
    private boolean check;
    private List<BaseNode> childNode;

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
