package com.cymerex.app.mvp.contract.broadcast;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * Speech view callbacks: audio server start and stop, a text push signal, and an offline status
 * number.
 */
public interface SpeakPlayContract {
    interface View extends BaseView {
        void startAudioServerSuccess();

        void stopAudioServerSuccess();

        void canTextPush();

        void deviceStatus(int offineStatus);
    }
}
