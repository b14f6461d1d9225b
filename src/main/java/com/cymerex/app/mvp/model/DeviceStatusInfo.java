/*
 * A status choice whose name is set only by reflection, with a check flag toggled as the user
 * selects it.
 */
package com.cymerex.app.mvp.model;

/**
 * A device status choice of the device filter.
 */
public class DeviceStatusInfo {
    private String name;
    private boolean check;

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
