/*
 * Shows a paged list of scheduled tasks and keeps it in step with the task screens. TaskPresenter
 * loads pages and answers through showTaskList, which replaces the list on page 1 and appends
 * later pages. refresh runs on every onResume and on pull-to-refresh, and the load-more callback
 * asks for the next page. Edit and delete act only on the current user's tasks, while start/stop
 * leaves that check to the presenter. Task edits and deletes, including this screen's own delete,
 * reach the list through the EventBus handlers, which check the task id before changing a row.
 */
package com.cymerex.app.ui.fragment.task;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.event.DelTaskInfoEvent;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.mvp.contract.task.TaskContact;
import com.cymerex.app.mvp.model.TaskInfo;
import com.cymerex.app.mvp.presenter.task.TaskPresenter;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.ui.activity.task.TaskDetailsActivity;
import com.cymerex.app.ui.adapter.task.TaskListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.DensityUtils;
import com.cymerex.app.utils.HorizontalDividerItemDecoration;
import com.cymerex.app.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 调度任务列表：分页，下拉刷新，回到页面时重新加载；本人的任务可编辑、删除、启动、停止
 */
public class TaskScheduleFragment extends BaseFragment implements TaskContact.View {

    /**
     * Built with this view, so its results come back through the TaskContact.View callbacks below.
     */
    private final TaskPresenter presenter = new TaskPresenter(this);
    /**
     * The adapter is built on this list, and the click and event handlers below read tasks from it
     * by adapter position.
     */
    private final List<TaskInfo> taskList = new ArrayList<>();
    private TaskListAdapter adapter;
    private SwipeRefreshLayout layoutRefresh;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_task_schedule;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        layoutRefresh = requireView().findViewById(R.id.layout_refresh);
        RecyclerView rv = requireView().findViewById(R.id.rv);
        adapter = new TaskListAdapter(taskList);
        // Ten-dp gaps in color_gray between tasks, with one also drawn under the last task.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size((int) DensityUtils.dp2px(getActivity(), 10.0F))
                .color(ContextCompat.getColor(HT.get().getApplication(), R.color.color_gray))
                .showLastDivider()
                .build());
        rv.setAdapter(adapter);
        layoutRefresh.setOnRefreshListener(this::refresh);
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // With fewer than limit tasks shown (for example 7 when limit is 10), the list is
            // treated as having no next page, so loading is marked ended and no request is sent.
            if (taskList.size() < limit) {
                adapter.getLoadMoreModule().loadMoreEnd();
                return;
            }
            // page moves forward before the request, and showTaskList gets that page number back
            // to choose between append and replace.
            page++;
            presenter.getTaskList(page, limit);
        });
        // The details screen and the edit screen get the same extras, built from the tapped row.
        adapter.setOnItemClickListener((a, view, position) -> openActivity(TaskDetailsActivity.class, extras(position)));
        adapter.setOnItemChildClickListener((a, view, position) -> {
            TaskInfo info = taskList.get(position);
            switch (view.getId()) {
                case R.id.tv_edit:
                    // Only the owner's tasks can be edited or deleted; for anyone else a toast is
                    // shown and nothing else happens.
                    if (!info.isCurrentUser()) {
                        T.s(R.string.str_cannot_modify_other_people_s_tasks);
                        return;
                    }
                    openActivity(EditTaskActivity.class, extras(position));
                    break;
                case R.id.tv_delete:
                    if (!info.isCurrentUser()) {
                        T.s(R.string.str_cannot_delete_other_people_s_tasks);
                        return;
                    }
                    // The row stays in the list until the delete event is handled below.
                    presenter.deleteTask(getActivity(), info.getId(), position);
                    break;
                case R.id.tv_stop_plan:
                    // Start/stop is offered for every task; ownership and current status are
                    // handed to the presenter.
                    presenter.startOrStop(getActivity(), info.isCurrentUser(), info.getStatus(), info.getId(), position);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 详情和编辑页共用：extra_data 是否本人的任务（编辑页只由本人打开）
     */
    private Bundle extras(int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_data", taskList.get(position).isCurrentUser());
        bundle.putInt("extra_data_id", taskList.get(position).getId());
        bundle.putInt("extra_position", position);
        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 whenever the fragment comes back, so changes made in the detail or
        // edit screens show up.
        refresh();
    }

    /**
     * Resets to page 1 and turns load-more off, so a scroll to the bottom cannot ask for a later
     * page while the first page is reloading. The spinner is cleared in disProgress.
     */
    private void refresh() {
        page = 1;
        layoutRefresh.setRefreshing(true);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        presenter.getTaskList(page, limit);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // The @Subscribe handlers below depend on this returning true.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpTaskInfoEvent event) {
        // 位置可能来自别的列表：先看该位置，再按任务id查找
        for (int i = -1; i < taskList.size(); i++) {
            // The round with i = -1 tries event.position first, and later rounds scan every index.
            // Example: task 42 sent at position 3 but now at 5; index 3 does not match, and the
            // scan finds it at 5. Only the first match is updated and redrawn. An id that is not
            // in the list changes nothing.
            int position = i < 0 ? event.position : i;
            if (position < taskList.size() && taskList.get(position).getId() == event.taskId) {
                TaskInfo info = taskList.get(position);
                info.setName(event.name);
                info.setStartTime(event.startTime);
                info.setEndTime(event.endTime);
                info.setTaskType(event.taskType);
                adapter.notifyItemChanged(position);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DelTaskInfoEvent event) {
        // Removes the row only when that position still holds the task id. There is no search by
        // id here, so a stale position leaves the list unchanged.
        if (taskList.size() > event.position && taskList.get(event.position).getId() == event.taskId) {
            adapter.removeAt(event.position);
        }
    }

    @Override
    public void showTaskList(int page, List<TaskInfo> list) {
        // Page 1 replaces the whole list; later pages are appended.
        if (page == 1) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }
        // A page shorter than limit marks the end, so no more load-more requests are made.
        if (list.size() < limit) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void deleteTaskSuccess(int position) {
        // The id is read before anything is removed. The DelTaskInfoEvent handler above then
        // removes the row, the same path that deletes from other screens take.
        EventBus.getDefault().post(new DelTaskInfoEvent(taskList.get(position).getId(), position));
    }

    @Override
    public void taskStatusChanged(int position, int status) {
        // Updates the status in place and redraws only that row.
        taskList.get(position).setStatus(status);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showProgress() {
        showProgressDialog(false);
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
        // layoutRefresh is set only in initView, so the null check covers a callback that arrives
        // before it.
        if (layoutRefresh != null) {
            layoutRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onProDialogBack() {
        super.onProDialogBack();
        // Backing out of the progress dialog also cancels the presenter's pending request.
        presenter.cancelRequest();
    }
}
