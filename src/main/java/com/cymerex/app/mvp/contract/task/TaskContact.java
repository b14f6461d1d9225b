/*
 * Every callback has an empty default, so each screen overrides only the results it handles, and
 * any other result runs an empty body and is ignored. A missed override therefore raises no error;
 * the screen simply never updates.
 */
package com.cymerex.app.mvp.contract.task;

import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.mvp.model.TaskInfo;

import java.util.List;

/**
 * Task screens (schedule, details, edit): each overrides the results it shows.
 */
public interface TaskContact {
    interface View extends BaseView {
        default void showTaskList(int page, List<TaskInfo> list) {
        }

        default void showTaskInfo(TaskInfo info) {
        }

        default void showPlanList(List<PlanInfo> list) {
        }

        default void saveTaskSuccess() {
        }

        default void deleteTaskSuccess(int position) {
        }

        /**
         * status 1 after a start, 0 after a stop
         */
        default void taskStatusChanged(int position, int status) {
        }
    }
}
