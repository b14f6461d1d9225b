/*
 * Carries an id and its new checked state; both public fields are set once by the constructor.
 */
package com.cymerex.app.event;

/**
 * A sound was checked or unchecked, by SecondNode id.
 */
public class CheckStatusEvent {
    public int id;
    public boolean isCheck;

    public CheckStatusEvent(int id, boolean isCheck) {
        this.id = id;
        this.isCheck = isCheck;
    }
}
