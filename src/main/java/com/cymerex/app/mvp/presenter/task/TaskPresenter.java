/*
 * Base presenter for scheduled tasks. It sends list, details, save, delete, start and stop
 * requests and sends the results to a TaskContact.View. view is kept as the general BaseView type,
 * so subclasses for other screens can reuse the request methods, and v() casts it only where a
 * task-screen callback is needed. Each request replaces canceller, so cancelRequest only stops the
 * latest one. Delete and start first ask the user to confirm.
 */
package com.cymerex.app.mvp.presenter.task;

import android.content.Context;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.mvp.contract.task.TaskContact;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.mvp.model.TaskInfo;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;

/**
 * 调度任务：列表、详情、添加/编辑、删除、启动、停止
 */
public class TaskPresenter {

    /**
     * Shared with subclasses, which cast it to their own contract types.
     */
    protected final BaseView view;
    /**
     * Holds only the most recent request. Starting a new one overwrites it, so an earlier one can
     * no longer be cancelled from here.
     */
    protected Canceller canceller;

    public TaskPresenter(BaseView view) {
        this.view = view;
    }

    private TaskContact.View v() {
        return (TaskContact.View) view;
    }

    /**
     * All single-shot actions go through here so their canceller is stored. Subclasses use it for
     * plan actions too.
     */
    protected void post(Request request, Http.OnData onSuccess) {
        canceller = Http.load(request, view, onSuccess);
    }

    public void getTaskList(int page, int limit) {
        // page is handed back with the list, so the view can tell a reload from an append.
        canceller = Http.data(Kalle.get(API.TASK_LIST).param("page", page).param("limit", limit), view,
                data -> v().showTaskList(page, JSON.fromJsonArray(data.getAsJsonObject().getAsJsonArray("list").toString(), TaskInfo.class)));
    }

    public void getTaskDetails(int taskId) {
        post(Kalle.get(API.TASK_DETAILS).param("taskId", taskId),
                data -> v().showTaskInfo(JSON.parseObject(data.toString(), TaskInfo.class)));
    }

    /**
     * 本人的预案，供任务选择所属预案
     */
    public void getMyPlanList() {
        // Always asks for page 1 with up to 100 plans, filtered with attribution 1 and
        // taskPlanStatus -1. Plans beyond the first 100 are not offered.
        post(Kalle.get(API.PLAN_LIST).param("page", 1).param("limit", 100).param("attribution", 1).param("taskPlanStatus", -1),
                data -> v().showPlanList(JSON.fromJsonArray(data.getAsJsonObject().getAsJsonArray("list").toString(), PlanInfo.class)));
    }

    /**
     * id为0时添加，否则编辑
     */
    public void saveTask(TaskInfo t) {
        // The endpoint is chosen from the id: a TaskInfo with id 0 goes to ADD_TASK, and any other
        // id goes to EDIT_TASK with that id as taskId.
        canceller = Http.post(t.getId() == 0 ? API.ADD_TASK : API.EDIT_TASK, view, data -> v().saveTaskSuccess(),
                "taskId", t.getId(), "name", t.getName(), "taskPlanId", t.getTaskPlanId(), "taskType", t.getTaskType(),
                "startTime", t.getStartTime(), "endTime", t.getEndTime(), "sourceIds", t.getSourceIds(),
                "sourceNames", t.getSourceNames(), "deviceIds", t.getDeviceIds(), "codes", t.getCodes(),
                "deviceNames", t.getDeviceNames());
    }

    public void deleteTask(Context context, int taskId, int position) {
        DialogUtils.showConfirmDialog(context, R.string.str_dialog_tip, R.string.str_delete_task_warning, () ->
                post(Kalle.post(API.DELETE_TASK).param("taskId", taskId), data -> deleted(position)));
    }

    public void startTask(int taskId, int position, String operationId) {
        post(Kalle.post(API.START_TASK).param("taskId", taskId).param("operationId", operationId), data -> started(position, 1));
    }

    public void stopTask(int taskId, int position) {
        post(Kalle.post(API.STOP_TASK).param("taskId", taskId), data -> started(position, 0));
    }

    /**
     * 只能启动或停止本人的任务；未执行的确认后启动，执行中的直接停止
     */
    public void startOrStop(Context context, boolean owner, int status, int taskId, int position) {
        // The checks run in order: ownership first, then status. A status of 1 means running, so
        // it is stopped without a prompt. Any other value asks for confirmation and then starts
        // with a fresh operation id.
        if (!owner) {
            T.s(R.string.str_can_t_perform_other_people_s_tasks);
        } else if (status != 1) {
            DialogUtils.showConfirmDialog(context, R.string.str_start_task, R.string.str_start_task_warning,
                    () -> startTask(taskId, position, Utils.getOperationId()));
        } else {
            stopTask(taskId, position);
        }
    }

    /**
     * Subclasses override this to send the deletion to their own view method.
     */
    protected void deleted(int position) {
        v().deleteTaskSuccess(position);
    }

    /**
     * status 1 shows the started toast and 0 shows the stopped toast.
     */
    private void started(int position, int status) {
        T.s(status == 1 ? R.string.str_start_task_success : R.string.str_stop_task_success);
        // The toast always shows, but the row update is skipped when the view is not a
        // TaskContact.View, as happens for subclasses that serve other screens.
        if (view instanceof TaskContact.View) {
            v().taskStatusChanged(position, status);
        }
    }

    /**
     * Does nothing when no request has been made yet.
     */
    public void cancelRequest() {
        if (canceller != null) {
            canceller.cancel();
        }
    }
}
