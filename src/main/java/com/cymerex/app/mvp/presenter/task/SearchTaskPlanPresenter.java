/*
 * Searches tasks and plans by name and acts on the result rows. It inherits copy, delete and the
 * position-based start and stop from TaskPlanPresenter. The search result is the data element
 * parsed directly as an array of SearchTaskPlanInfo. deleted is overridden, so the inherited
 * deletePlan and deleteTask both end in delTaskOrPlanSuccess here.
 */
package com.cymerex.app.mvp.presenter.task;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.task.SearchTaskPlanContact;
import com.cymerex.app.mvp.model.SearchTaskPlanInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.yanzhenjie.kalle.Kalle;

/**
 * 按名称查询任务和预案，并对结果行复制、删除、执行、停止
 */
public class SearchTaskPlanPresenter extends TaskPlanPresenter {

    /**
     * The same object as the inherited view field, kept under the narrower search type so no casts
     * are needed.
     */
    private final SearchTaskPlanContact.View view;

    public SearchTaskPlanPresenter(SearchTaskPlanContact.View view) {
        super(view);
        this.view = view;
    }

    public void searchTaskPlan(String name) {
        post(Kalle.get(API.SEARCH_TASK_PLAN).param("name", name),
                data -> view.searchSuccess(JSON.fromJsonArray(data.toString(), SearchTaskPlanInfo.class)));
    }

    /**
     * Both task and plan deletion end here, because both parent delete methods call
     * deleted(position).
     */
    @Override
    protected void deleted(int position) {
        view.delTaskOrPlanSuccess(position);
    }

    /**
     * Overloads without a position only show a toast, because the search rows are not updated in
     * place.
     */
    public void startPlan(int planId) {
        post(API.START_PLAN, planId, data -> T.s(R.string.str_start_plan_success));
    }

    public void stopPlan(int planId) {
        post(API.STOP_PLAN, planId, data -> T.s(R.string.str_stop_plan_success));
    }
}
