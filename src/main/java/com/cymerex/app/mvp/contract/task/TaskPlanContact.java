/*
 * Declares the callbacks a task plan screen implements: a page of plans to show, and the list
 * position whose delete, start or stop succeeded.
 */
package com.cymerex.app.mvp.contract.task;

import com.cymerex.app.mvp.model.PlanInfo;

import java.util.List;

import com.cymerex.app.mvp.contract.BaseView;

public interface TaskPlanContact {
    interface View extends BaseView {
        void showPlanList(int page, List<PlanInfo> planInfoList);

        void deletePlanSuccess(int position);

        void startPlanSuccess(int position);

        void stopPlanSuccess(int position);
    }
}
