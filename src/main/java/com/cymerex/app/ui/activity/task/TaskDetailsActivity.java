/*
 * Shows one task read-only and lets its owner edit, delete, start or stop it through
 * TaskPresenter. Details are fetched in onResume rather than initView, so returning from
 * EditTaskActivity reloads the edited values. showTaskInfo stores the task and then passes its
 * status through taskStatusChanged, the same callback the presenter uses after a start or stop.
 * The status row and the start/stop label therefore always come from one place. Deleting posts
 * DelTaskInfoEvent with the list position and closes.
 */
package com.cymerex.app.ui.activity.task;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.event.DelTaskInfoEvent;
import com.cymerex.app.mvp.contract.task.TaskContact;
import com.cymerex.app.mvp.model.TaskInfo;
import com.cymerex.app.mvp.presenter.task.TaskPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.utils.T;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务详情：extra_data 是否本人的任务，extra_data_id 任务id，extra_position 列表中的位置。
 * 本人可编辑、删除、启动、停止；回到页面时重新加载
 */
public class TaskDetailsActivity extends BaseActivity implements TaskContact.View, View.OnClickListener {

    private final TaskPresenter presenter = new TaskPresenter(this);
    private boolean owner;
    private int taskId;
    private int position;
    /**
     * Stays null until the first load completes; until then, onClick ignores every button except
     * back.
     */
    private TaskInfo task;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_task_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        owner = getIntent().getBooleanExtra("extra_data", false);
        taskId = getIntent().getIntExtra("extra_data_id", 0);
        position = getIntent().getIntExtra("extra_position", 0);
        for (int id : new int[]{R.id.tool_left, R.id.tv_edit, R.id.tv_delete, R.id.tv_stop_plan}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.getTaskDetails(taskId);
    }

    private void row(int id, int label, String value) {
        ((TextView) findViewById(id)).setText(getString(label) + "：" + (value == null ? "" : value));
    }

    @Override
    public void showTaskInfo(TaskInfo info) {
        task = info;
        row(R.id.tv_name, R.string.str_task_name, info.getName());
        row(R.id.tv_plan, R.string.str_task_belong_plan, info.getTaskPlanName());
        String[] types = getResources().getStringArray(R.array.arr_task_type);
        // Types are 1-based; any value outside 1 to the array length shows blank.
        row(R.id.tv_task_type, R.string.str_task_type, info.getTaskType() > 0 && info.getTaskType() <= types.length ? types[info.getTaskType() - 1] : "");
        // Start and end are joined with " ~ " before row adds the label.
        row(R.id.tv_time, R.string.str_task_time, info.getStartTime() + " ~ " + info.getEndTime());
        row(R.id.tv_sound, R.string.str_task_sound, info.getSourceNames());
        row(R.id.tv_device, R.string.str_task_device, info.getDeviceNames());
        // Going through taskStatusChanged makes the first load and later start or stop results
        // update the screen the same way.
        taskStatusChanged(position, info.getStatus());
    }

    @Override
    public void taskStatusChanged(int position, int status) {
        // Keeps the cached task's status current, because the start/stop click passes it back to
        // the presenter.
        task.setStatus(status);
        row(R.id.tv_status, R.string.str_task_status, getResources().getStringArray(R.array.arr_task_status)[status]);
        ((TextView) findViewById(R.id.tv_stop_plan)).setText(status == 1 ? R.string.str_plan_stop : R.string.str_plan_execute);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tool_left) {
            finish();
        } else if (task == null) {
            return;
        } else if (view.getId() == R.id.tv_edit) {
            if (!owner) {
                T.s(R.string.str_cannot_modify_other_people_s_tasks);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_data", true);
            bundle.putInt("extra_data_id", taskId);
            bundle.putInt("extra_position", position);
            openActivity(EditTaskActivity.class, bundle);
        } else if (view.getId() == R.id.tv_delete) {
            if (!owner) {
                T.s(R.string.str_cannot_delete_other_people_s_tasks);
                return;
            }
            presenter.deleteTask(this, taskId, position);
        } else {
            // tv_stop_plan is the only other listener left, so this branch hands start or stop to
            // the presenter with the owner flag and the current status.
            presenter.startOrStop(this, owner, task.getStatus(), taskId, position);
        }
    }

    @Override
    public void deleteTaskSuccess(int position) {
        // Combines this screen's taskId with the position the presenter reports back.
        EventBus.getDefault().post(new DelTaskInfoEvent(taskId, position));
        finish();
    }

    @Override
    protected void onProDialogBack() {
        super.onProDialogBack();
        presenter.cancelRequest();
    }
}
