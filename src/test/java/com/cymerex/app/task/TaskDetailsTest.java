/*
 * Tests TaskDetailsActivity for the owner and for another user's task. open starts it with the
 * owner flag, the task id and list position 2, then waits until the status line shows its label
 * and colon. The owner test subscribes to DelTaskInfoEvent to see the delete reported with task id
 * and position.
 */
package com.cymerex.app.task;

import android.content.Intent;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.DelTaskInfoEvent;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.ui.activity.task.TaskDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskDetailsTest extends ServerTestCase {
    private DelTaskInfoEvent deleted;
    private TaskDetailsActivity activity;

    private void open(boolean owner, int id) {
        login("admin");
        activity = Robolectric.buildActivity(TaskDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class)
                .putExtra("extra_data", owner).putExtra("extra_data_id", id).putExtra("extra_position", 2)).setup().get();
        // The status text gains its colon only once the task's data arrives, so the tests never
        // read a half-filled screen.
        assertTrue(waitFor(() -> text(R.id.tv_status).contains("：")));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Subscribe
    public void onEvent(DelTaskInfoEvent event) {
        deleted = event;
    }

    @Test
    public void ownerEditsStartsAndDeletesTheTaskShown() {
        EventBus.getDefault().register(this);
        // Made idle so the run control starts it after the confirm and the status line changes.
        ScheduleTest.task(1).addProperty("status", 0);
        open(true, 1);
        assertEquals("任务名称：上班铃 所属预案：工作日计划 任务类型：定时打铃", text(R.id.tv_name) + " " + text(R.id.tv_plan) + " " + text(R.id.tv_task_type));
        activity.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets edit mode, this task's id and the position this screen was opened
        // with.
        assertEquals("true 1 2", edit.getBooleanExtra("extra_data", false) + " " + edit.getIntExtra("extra_data_id", 0) + " " + edit.getIntExtra("extra_position", 0));
        activity.findViewById(R.id.tv_stop_plan).performClick();
        confirm();
        assertTrue(waitFor(() -> text(R.id.tv_status).equals("状态：执行中") && ScheduleTest.task(1).get("status").getAsInt() == 1));
        activity.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertTrue(waitFor(() -> deleted != null && activity.isFinishing()));
        // The event carries task 1 and position 2 from open, so a list can drop the right row.
        assertEquals("1 2", deleted.taskId + " " + deleted.position);
        assertNull(ScheduleTest.task(1));
    }

    @Test
    public void othersTaskIsRefused() {
        // Task 3 belongs to another user; its controls are refused and start nothing.
        open(false, 3);
        ScheduleTest.assertRefused(id -> activity.findViewById(id));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
