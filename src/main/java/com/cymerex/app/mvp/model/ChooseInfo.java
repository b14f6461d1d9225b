/*
 * A named choice row whose id and string value are fixed at construction, plus a check flag that
 * starts false and records whether the row is selected.
 */
package com.cymerex.app.mvp.model;

/**
 * One row of a choice list.
 */
public class ChooseInfo {
    private String name;
    private int id;
    private String itemValue;
    private boolean check;

    public ChooseInfo(String name, int id, String itemValue) {
        this.name = name;
        this.id = id;
        this.itemValue = itemValue;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getItemValue() {
        return itemValue;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
