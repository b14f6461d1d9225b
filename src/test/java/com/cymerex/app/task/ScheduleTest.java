/*
 * Tests TaskScheduleFragment, the task list, hosted in a bare activity against the test server's
 * tasks store. The setup logs in as admin, makes sure task 50 exists for user 1, sets task 1 idle
 * and task 2 running, then waits until the adapter holds every stored task. Rows are found by task
 * id through row and item, since positions follow the store's order. task and assertRefused are
 * static so the details and search tests reuse them.
 */
package com.cymerex.app.task;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.mvp.model.TaskInfo;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.ui.activity.task.SearchTaskPlanActivity;
import com.cymerex.app.ui.activity.task.TaskDetailsActivity;
import com.cymerex.app.ui.adapter.task.TaskListAdapter;
import com.cymerex.app.ui.fragment.task.TaskScheduleFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends ServerTestCase {
    private FragmentActivity activity;
    private TaskListAdapter adapter;

    @Before
    public void open() {
        login("admin");
        // Checked first so task 50 is never added twice to the store.
        if (task(50) == null) server.store.list("tasks").add(JsonParser.parseString("{id:50,name:'待删',userId:1,taskPlanId:1,status:0}"));
        // Fixed statuses each time: task 1 idle, to be started after a confirm, and task 2
        // running, to be stopped at once.
        task(1).addProperty("status", 0);
        task(2).addProperty("status", 1);
        activity = host(new TaskScheduleFragment());
        adapter = (TaskListAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        // Compares counts only, so every stored task must appear in the list before a test starts.
        assertTrue(waitFor(() -> adapter.getData().size() == server.store.list("tasks").size()));
    }

    /**
     * Taps edit, delete and run in that order and expects the matching refusal toast for each;
     * views maps a control id to a view, so the same check runs on a list row or a details screen.
     */
    static void assertRefused(IntFunction<View> views) {
        int[] ids = {R.id.tv_edit, R.id.tv_delete, R.id.tv_stop_plan};
        String[] toasts = {"不能修改他人的任务", "不能删除他人的任务", "不能执行他人的任务"};
        for (int i = 0; i < 3; i++) {
            views.apply(ids[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    static JsonObject task(int id) {
        return server.store.find("tasks", "id", id);
    }

    /**
     * Gives the adapter index of the task, or -1 when it is not in the list.
     */
    private int row(int taskId) {
        for (int i = 0; i < adapter.getData().size(); i++) if (adapter.getData().get(i).getId() == taskId) return i;
        return -1;
    }

    private View item(int taskId) {
        return row(activity.findViewById(R.id.rv), row(taskId), 0);
    }

    @Test
    public void rowOpensDetailsOnlyOwnerEditsDeletesRuns() {
        item(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Task 1 is admin's, so extra_data is true, and the position is the row found for it, not
        // a fixed number.
        assertEquals("1 true " + row(1), details.getIntExtra("extra_data_id", 0) + " " + details.getBooleanExtra("extra_data", false)
                + " " + details.getIntExtra("extra_position", -1));
        // Task 3 belongs to another user; its refused controls also start nothing, as the next
        // line checks.
        assertRefused(id -> item(3).findViewById(id));
        assertNull(shadowOf(activity).getNextStartedActivity());
        item(1).findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), edit.getComponent().getClassName());
        // Editing from the list opens the edit screen in edit mode.
        assertTrue(edit.getBooleanExtra("extra_data", false));
    }

    @Test
    public void idleTaskStartsAfterConfirmRunningStopsAtOnce() {
        // Starting idle task 1 needs the confirm dialog; stopping running task 2 below needs none.
        item(1).findViewById(R.id.tv_stop_plan).performClick();
        confirm();
        // Both the store and the row's own status must change, so the row is updated in place.
        assertTrue(waitFor(() -> task(1).get("status").getAsInt() == 1 && adapter.getData().get(row(1)).getStatus() == 1));
        item(2).findViewById(R.id.tv_stop_plan).performClick();
        assertTrue(waitFor(() -> task(2).get("status").getAsInt() == 0));
    }

    @Test
    public void eventsAndDeleteKeepListInStep() {
        // The row's name, start time and type change right after the post, before any reload.
        EventBus.getDefault().post(new UpTaskInfoEvent(2, row(2), "新名称", "07:00:00", "07:10:00", 2));
        TaskInfo t = adapter.getData().get(row(2));
        assertEquals("新名称 07:00:00 2", t.getName() + " " + t.getStartTime() + " " + t.getTaskType());
        item(50).findViewById(R.id.tv_delete).performClick();
        confirm();
        // The row disappears and the store no longer has task 50.
        assertTrue(waitFor(() -> row(50) == -1));
        assertNull(task(50));
    }

    @Test
    public void editFromTheSearchRenamesItsOwnRow() {
        // The search's only result is the schedule's fourth row: the edit event's position points at another row here.
        SearchTaskPlanActivity found = Robolectric.buildActivity(SearchTaskPlanActivity.class).setup().get();
        // Only task 50 matches this name.
        search(found, "待删");
        assertTrue(waitFor(() -> rows(found, R.id.rv).size() == 1));
        click(found, R.id.rv, 0, R.id.tv_edit);
        EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class, shadowOf(found).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("待删")));
        name.setText("已改");
        click(edit, R.id.tv_save);
        // The schedule's row for task 50 takes the new name.
        assertTrue(waitFor(() -> adapter.getData().get(row(50)).getName().equals("已改")));
        // The first row, task 1, keeps its name, so the rename was not applied by position.
        assertEquals("上班铃", adapter.getData().get(0).getName());
    }
}
