/*
 * Carries the FM source entry that began playing, taken from the nested FmInfo model.
 */
package com.cymerex.app.event;

import com.cymerex.app.mvp.model.FmInfo;

/**
 * An FM broadcast started.
 */
public class StartPlayFmEvent {
    public FmInfo.ChildListBean.FmSourceListBean info;

    public StartPlayFmEvent(FmInfo.ChildListBean.FmSourceListBean info) {
        this.info = info;
    }
}
