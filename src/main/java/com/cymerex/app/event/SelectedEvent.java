/*
 * The type value tells how to read id: 1 means a terminal group id and 2 a terminal id; isChecked
 * gives the new state.
 */
package com.cymerex.app.event;

/**
 * A group (type 1, terminalGroupId) or device (type 2, terminalId) was selected or deselected.
 */
public class SelectedEvent {
    public int type;
    public int id;
    public boolean isChecked;

    public SelectedEvent(int type, int id, boolean isChecked) {
        this.type = type;
        this.id = id;
        this.isChecked = isChecked;
    }
}
