package com.cymerex.app.mvp.contract.broadcast;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * View callbacks for FM playback: one after play succeeds, one after stop succeeds.
 */
public interface FmPlayContract {
    interface View extends BaseView {
        void fmPlaySuccess();

        void fmStopSuccess();
    }
}
