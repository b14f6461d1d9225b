/*
 * Carries the text source entry that began playing, taken from the nested TextInfo model.
 */
package com.cymerex.app.event;

import com.cymerex.app.mvp.model.TextInfo;

/**
 * A text broadcast started.
 */
public class StartPlayTextEvent {
    public TextInfo.ChildListBean.TextSourceListBean info;

    public StartPlayTextEvent(TextInfo.ChildListBean.TextSourceListBean info) {
        this.info = info;
    }
}
