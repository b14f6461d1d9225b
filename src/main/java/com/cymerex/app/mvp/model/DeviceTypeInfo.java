/*
 * A type choice whose itemName is set only by reflection, with a check flag toggled as the user
 * selects it.
 */
package com.cymerex.app.mvp.model;

/**
 * A device type choice of the device filter.
 */
public class DeviceTypeInfo {
    private String itemName;
    private boolean check;

    public String getItemName() {
        return itemName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
