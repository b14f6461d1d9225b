package com.cymerex.app.mvp.contract.task;

import com.cymerex.app.mvp.model.SearchTaskPlanInfo;

import java.util.List;

import com.cymerex.app.mvp.contract.BaseView;

/**
 * Task and plan search view: the matching list, then the row position after a task or plan is
 * deleted.
 */
public interface SearchTaskPlanContact {
    interface View extends BaseView {
        void searchSuccess(List<SearchTaskPlanInfo> list);

        void delTaskOrPlanSuccess(int position);
    }
}
