/*
 * Read-only record of one text-to-speech voice. Callers show itemName and send itemValue.
 */
package com.cymerex.app.mvp.model;

/**
 * A text-to-speech voice; itemValue is the voice name sent with a text broadcast.
 */
public class VoiceInfo {
    private String itemName;
    private int itemId;
    private String itemValue;

    public String getItemName() {
        return itemName;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemValue() {
        return itemValue;
    }
}
