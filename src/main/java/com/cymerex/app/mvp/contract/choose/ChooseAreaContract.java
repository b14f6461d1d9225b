package com.cymerex.app.mvp.contract.choose;

import com.cymerex.app.mvp.model.AreaInfo;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * Area chooser view with separate callbacks for the first AreaInfo page and for further pages.
 */
public interface ChooseAreaContract {
    interface View extends BaseView {
        void showAreaInfo(AreaInfo areaInfo);

        void showMoreAreaInfo(AreaInfo areaInfo);
    }
}
