package com.cymerex.app.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.DelTaskInfoEvent;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.mvp.model.TaskInfo;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.ui.activity.task.TaskDetailsActivity;
import com.cymerex.app.ui.adapter.task.TaskListAdapter;
import com.cymerex.app.ui.fragment.task.TaskScheduleFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends ServerTestCase {
    private FragmentActivity activity;
    private TaskListAdapter adapter;

    @Before
    public void open() {
        login("admin");
        if (task(50) == null) server.store.list("tasks").add(JsonParser.parseString("{id:50,name:'待删',userId:1,taskPlanId:1,status:0}"));
        task(1).addProperty("status", 0);
        task(2).addProperty("status", 1);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TaskScheduleFragment()).commitNow();
        RecyclerView rv = activity.findViewById(R.id.rv);
        adapter = (TaskListAdapter) rv.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == server.store.list("tasks").size()));
    }

    /** A row's view, with every row laid out. */
    static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 9000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JsonObject task(int id) {
        return server.store.find("tasks", "id", id);
    }

    private int row(int taskId) {
        for (int i = 0; i < adapter.getData().size(); i++) if (adapter.getData().get(i).getId() == taskId) return i;
        return -1;
    }

    private View item(int taskId) {
        return item(activity.findViewById(R.id.rv), row(taskId));
    }

    private void click(int taskId, int id) {
        item(taskId).findViewById(id).performClick();
    }

    @Test
    public void rowOpensDetailsAndOnlyTheOwnerEditsDeletesOrRunsATask() {
        item(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("extra_data_id", 0));
        assertTrue(details.getBooleanExtra("extra_data", false));
        assertEquals(row(1), details.getIntExtra("extra_position", -1));

        int[][] refusals = {{R.id.tv_edit, R.string.str_cannot_modify_other_people_s_tasks},
                {R.id.tv_delete, R.string.str_cannot_delete_other_people_s_tasks}, {R.id.tv_stop_plan, R.string.str_can_t_perform_other_people_s_tasks}};
        for (int[] r : refusals) {
            click(3, r[0]);
            assertEquals(activity.getString(r[1]), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(1, R.id.tv_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("extra_data", false));
    }

    @Test
    public void idleTaskStartsAfterAConfirmationAndARunningOneStopsAtOnce() {
        click(1, R.id.tv_stop_plan);
        confirm();
        assertTrue(waitFor(() -> task(1).get("status").getAsInt() == 1 && adapter.getData().get(row(1)).getStatus() == 1));
        assertTrue(server.store.find("operations", "taskId", 1) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(2, R.id.tv_stop_plan);
        assertTrue(waitFor(() -> task(2).get("status").getAsInt() == 0));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("执行", ((TextView) item(2).findViewById(R.id.tv_stop_plan)).getText().toString());
    }

    @Test
    public void eventsAndADeleteKeepTheListInStep() {
        EventBus.getDefault().post(new UpTaskInfoEvent(row(2), "新名称", "07:00:00", "07:10:00", 2));
        TaskInfo edited = adapter.getData().get(row(2));
        assertEquals("新名称 07:00:00 2", edited.getName() + " " + edited.getStartTime() + " " + edited.getTaskType());
        int size = adapter.getData().size();
        EventBus.getDefault().post(new DelTaskInfoEvent(99, row(2)));
        assertEquals(size, adapter.getData().size());
        click(50, R.id.tv_delete);
        confirm();
        assertTrue(waitFor(() -> row(50) == -1));
        assertNull(task(50));
    }
}
