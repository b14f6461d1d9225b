/*
 * An immutable menu entry pairing an int icon value with a title, both fixed in the constructor.
 */
package com.cymerex.app.mvp.model;

/**
 * One entry of the popup menu built by BaseFragment.createMenu.
 */
public class MenuInfo {
    private int icon;
    private String title;

    public MenuInfo(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
