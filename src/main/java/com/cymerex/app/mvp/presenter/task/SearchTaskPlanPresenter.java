package com.cymerex.app.mvp.presenter.task;

import android.content.Context;

import com.cymerex.app.R;
import com.cymerex.app.event.AddPlanSuccessEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.task.SearchTaskPlanContact;
import com.cymerex.app.mvp.model.SearchTaskPlanInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.EventBus;

/**
 * 按名称查询任务和预案，并对结果行复制、删除、执行、停止
 */
public class SearchTaskPlanPresenter extends TaskPresenter {

    private final SearchTaskPlanContact.View view;

    public SearchTaskPlanPresenter(SearchTaskPlanContact.View view) {
        super(view);
        this.view = view;
    }

    public void searchTaskPlan(String name) {
        post(Kalle.get(API.SEARCH_TASK_PLAN).param("name", name),
                data -> view.searchSuccess(JSON.fromJsonArray(data.toString(), SearchTaskPlanInfo.class)));
    }

    public void copyPlan(String name, int planId) {
        post(Kalle.post(API.COPY_PLAN).param("taskPlanId", planId).param("taskPlanName", name), data -> {
            T.s(R.string.str_copy_plan_success);
            EventBus.getDefault().post(new AddPlanSuccessEvent());
        });
    }

    public void deletePlan(Context context, int planId, int position) {
        confirm(context, R.string.str_dialog_tip, R.string.str_delete_plan_warning, () ->
                post(Kalle.post(API.DELETE_PLAN).param("taskPlanId", planId), data -> deleted(position)));
    }

    @Override
    protected void deleted(int position) {
        view.delTaskOrPlanSuccess(position);
    }

    public void startPlan(int planId) {
        post(Kalle.post(API.START_PLAN).param("taskPlanId", planId), data -> T.s(R.string.str_start_plan_success));
    }

    public void stopPlan(int planId) {
        post(Kalle.post(API.STOP_PLAN).param("taskPlanId", planId), data -> T.s(R.string.str_stop_plan_success));
    }
}
