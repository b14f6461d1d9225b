/*
 * Carries the text source entry that stopped playing, taken from the nested TextInfo model.
 */
package com.cymerex.app.event;

import com.cymerex.app.mvp.model.TextInfo;

/**
 * A text broadcast stopped.
 */
public class StopPlayTextEvent {
    public TextInfo.ChildListBean.TextSourceListBean info;

    public StopPlayTextEvent(TextInfo.ChildListBean.TextSourceListBean info) {
        this.info = info;
    }
}
