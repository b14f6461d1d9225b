/*
 * A checkable leaf node with an id and a name; getChildNode always returns null, so the node has
 * no children to expand.
 */
package com.cymerex.app.mvp.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A sound in the sound chooser tree (type 2); a leaf.
 */
public class SecondNode extends BaseNode {
    private int id;
    private String name;
    private boolean check;

    public int getId() {
        return id;
    }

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
        return null;
    }
}
