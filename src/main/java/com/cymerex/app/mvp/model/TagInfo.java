/*
 * A tag choice whose name is set only by reflection, with a check flag for selection.
 */
package com.cymerex.app.mvp.model;

/**
 * A device tag choice.
 */
public class TagInfo {
    private String tagName;
    private boolean check;

    public String getTagName() {
        return tagName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
