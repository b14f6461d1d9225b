package com.cymerex.app.mvp.contract.broadcast;

import com.cymerex.app.mvp.model.VoiceInfo;

import java.util.List;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * Text broadcast view: receives the play result string, the voice list to choose from, and a stop
 * confirmation.
 */
public interface TextPlayContract {
    interface View extends BaseView {
        void pushPlayResult(String result);

        void showVoiceList(List<VoiceInfo> voiceInfoList);

        void pushStopPlayResult();
    }
}
