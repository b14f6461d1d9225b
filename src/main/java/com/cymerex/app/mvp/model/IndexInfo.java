/*
 * Holds one fixed index label, given once in the constructor and never changed.
 */
package com.cymerex.app.mvp.model;

/**
 * One label of the side index.
 */
public class IndexInfo {
    private String index;

    public IndexInfo(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
