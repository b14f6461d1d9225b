package com.cymerex.app.mvp.contract.broadcast;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * View callbacks for music: play success passes a message string, stop success passes nothing.
 */
public interface MusicPlayContract {
    interface View extends BaseView {
        void playMusicSuccess(String msg);

        void stopPlayMusicSuccess();
    }
}
