/*
 * Carries the FM source entry that stopped playing, taken from the nested FmInfo model.
 */
package com.cymerex.app.event;

import com.cymerex.app.mvp.model.FmInfo;

/**
 * An FM broadcast stopped.
 */
public class StopPlayFmEvent {
    public FmInfo.ChildListBean.FmSourceListBean info;

    public StopPlayFmEvent(FmInfo.ChildListBean.FmSourceListBean info) {
        this.info = info;
    }
}
