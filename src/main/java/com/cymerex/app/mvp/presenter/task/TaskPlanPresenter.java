package com.cymerex.app.mvp.presenter.task;

import android.app.Activity;

import com.cymerex.app.R;
import com.cymerex.app.event.AddPlanSuccessEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.mvp.contract.task.TaskPlanContact;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务预案：列表、复制、删除、执行、停止
 */
public class TaskPlanPresenter {

    /**
     * 请求成功(code 1000)时收到data
     */
    public interface OnSuccess {
        void onSuccess(JsonElement data);
    }

    private final TaskPlanContact.View view;
    private Canceller canceller;

    public TaskPlanPresenter(TaskPlanContact.View view) {
        this.view = view;
    }

    /**
     * 带token发出请求；code不是1000时提示服务器的message，结束时view.disProgress()
     */
    public static Canceller perform(Request request, BaseView view, OnSuccess onSuccess) {
        return request.addHeader("token", LocalData.getToken()).perform(new SimpleCallback<JsonObject>() {
            @Override
            public void onResponse(SimpleResponse<JsonObject, String> response) {
                if (response.isSucceed() && response.code() == 200) {
                    if (response.succeed().get("code").getAsInt() == 1000) {
                        onSuccess.onSuccess(response.succeed().get("data"));
                    } else {
                        T.s(response.succeed().get("message").getAsString());
                    }
                } else {
                    T.s(String.valueOf(response.code()));
                }
            }

            @Override
            public void onException(Exception e) {
                T.s(R.string.str_network_error);
            }

            @Override
            public void onEnd() {
                view.disProgress();
            }
        });
    }

    private void post(String url, int planId, OnSuccess onSuccess) {
        view.showProgress();
        canceller = perform(Kalle.post(url).param("taskPlanId", planId), view, onSuccess);
    }

    public void getPlanList(int page, int limit, int attribution, int status) {
        canceller = perform(Kalle.get(API.PLAN_LIST).param("page", page).param("limit", limit)
                .param("attribution", attribution).param("taskPlanStatus", status), view, data -> view.showPlanList(page,
                JSON.fromJsonArray(data.getAsJsonObject().getAsJsonArray("list").toString(), PlanInfo.class)));
    }

    public void copyPlan(String name, int planId) {
        view.showProgress();
        canceller = perform(Kalle.post(API.COPY_PLAN).param("taskPlanId", planId).param("taskPlanName", name), view, data -> {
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
