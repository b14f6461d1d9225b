package com.cymerex.app.mvp.presenter.task;

import android.app.Activity;

import com.cymerex.app.R;
import com.cymerex.app.event.AddPlanSuccessEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.task.TaskPlanContact;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务预案：列表、复制、删除、执行、停止
 */
public class TaskPlanPresenter {

    private final TaskPlanContact.View view;
    private Canceller canceller;

    public TaskPlanPresenter(TaskPlanContact.View view) {
        this.view = view;
    }

    private void post(String url, int planId, Http.OnData onSuccess) {
        view.showProgress();
        canceller = Http.data(Kalle.post(url).param("taskPlanId", planId), view, onSuccess);
    }

    public void getPlanList(int page, int limit, int attribution, int status) {
        canceller = Http.data(Kalle.get(API.PLAN_LIST).param("page", page).param("limit", limit)
                .param("attribution", attribution).param("taskPlanStatus", status), view, data -> view.showPlanList(page,
                JSON.fromJsonArray(data.getAsJsonObject().getAsJsonArray("list").toString(), PlanInfo.class)));
    }

    public void copyPlan(String name, int planId) {
        view.showProgress();
        canceller = Http.data(Kalle.post(API.COPY_PLAN).param("taskPlanId", planId).param("taskPlanName", name), view, data -> {
            T.s(R.string.str_copy_plan_success);
            EventBus.getDefault().post(new AddPlanSuccessEvent());
        });
    }

    /**
     * 确认后删除
     */
    public void deletePlan(Activity activity, int planId, int position) {
        TaskPresenter.confirm(activity, R.string.str_dialog_tip, R.string.str_delete_plan_warning,
                () -> post(API.DELETE_PLAN, planId, data -> view.deletePlanSuccess(position)));
    }

    public void startPlan(int planId, int position) {
        post(API.START_PLAN, planId, data -> view.startPlanSuccess(position));
    }

    public void stopPlan(int planId, int position) {
        post(API.STOP_PLAN, planId, data -> view.stopPlanSuccess(position));
    }

    public void cancelRequest() {
        if (canceller != null) {
            canceller.cancel();
        }
    }
}
