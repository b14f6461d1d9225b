/*
 * Adds plan operations on top of TaskPresenter: a paged plan list, copy, confirmed delete, start
 * and stop. Every plan action sends taskPlanId, either through the post(url, planId, ...) helper
 * or directly. Each action then goes through the inherited post, which stores the request's
 * canceller. List results and row changes go to a TaskPlanContact.View, reached by casting the
 * shared view.
 */
package com.cymerex.app.mvp.presenter.task;

import android.app.Activity;

import com.cymerex.app.R;
import com.cymerex.app.event.AddPlanSuccessEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.mvp.contract.task.TaskPlanContact;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务预案：列表、复制、删除、执行、停止
 */
public class TaskPlanPresenter extends TaskPresenter {

    public TaskPlanPresenter(BaseView view) {
        super(view);
    }

    /**
     * Assumes the view really is a TaskPlanContact.View; a subclass with another view type must
     * not reach these callbacks.
     */
    private TaskPlanContact.View p() {
        return (TaskPlanContact.View) view;
    }

    /**
     * Builds a POST with only taskPlanId, for the delete, start and stop endpoints.
     */
    protected void post(String url, int planId, Http.OnData onSuccess) {
        post(Kalle.post(url).param("taskPlanId", planId), onSuccess);
    }

    public void getPlanList(int page, int limit, int attribution, int status) {
        // page is handed back with the list, so the view can tell a first page (replace) from a
        // later one (append).
        canceller = Http.data(Kalle.get(API.PLAN_LIST).param("page", page).param("limit", limit)
                .param("attribution", attribution).param("taskPlanStatus", status), view, data -> p().showPlanList(page,
                JSON.fromJsonArray(data.getAsJsonObject().getAsJsonArray("list").toString(), PlanInfo.class)));
    }

    public void copyPlan(String name, int planId) {
        // After the copy, an AddPlanSuccessEvent is posted so that other listeners can react to
        // the new plan.
        post(Kalle.post(API.COPY_PLAN).param("taskPlanId", planId).param("taskPlanName", name), data -> {
            T.s(R.string.str_copy_plan_success);
            EventBus.getDefault().post(new AddPlanSuccessEvent());
        });
    }

    /**
     * 确认后删除
     */
    public void deletePlan(Activity activity, int planId, int position) {
        // The delete request is sent only after the user confirms the dialog. Success goes through
        // deleted(position), so a subclass decides which view method is called.
        DialogUtils.showConfirmDialog(activity, R.string.str_dialog_tip, R.string.str_delete_plan_warning,
                () -> post(API.DELETE_PLAN, planId, data -> deleted(position)));
    }

    /**
     * The default for this screen; SearchTaskPlanPresenter overrides it.
     */
    @Override
    protected void deleted(int position) {
        p().deletePlanSuccess(position);
    }

    public void startPlan(int planId, int position) {
        post(API.START_PLAN, planId, data -> p().startPlanSuccess(position));
    }

    public void stopPlan(int planId, int position) {
        post(API.STOP_PLAN, planId, data -> p().stopPlanSuccess(position));
    }
}
