package com.cymerex.app.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.ui.activity.choose.ChooseSoundActivity;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.utils.JSON;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditTaskTest extends ServerTestCase {
    private UpTaskInfoEvent event;

    private static EditTaskActivity open(boolean edit) {
        login("admin");
        return Robolectric.buildActivity(EditTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditTaskActivity.class)
                .putExtra("extra_data", edit).putExtra("extra_data_id", 1).putExtra("extra_position", 4)).setup().get();
    }

    /** Picks a row of the list dialog that is showing once it has rows. */
    private static void pick(int row) {
        assertTrue(waitFor(() -> {
            RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_choose);
            return rv != null && rv.getAdapter().getItemCount() > row;
        }));
        ScheduleTest.item(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_choose), row).performClick();
    }

    @Test
    public void addsATaskWithItsPlanTypeTimeSoundsAndDevicesButNotWithoutAName() {
        EditTaskActivity activity = open(false);
        int tasks = server.store.list("tasks").size();
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(activity.getString(R.string.str_task_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("新任务");
        activity.findViewById(R.id.tv_plan).performClick();
        pick(0);
        assertEquals("工作日计划", ((TextView) activity.findViewById(R.id.tv_plan)).getText().toString());
        activity.findViewById(R.id.tv_task_type).performClick();
        pick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        activity.findViewById(R.id.tv_start_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        activity.findViewById(R.id.tv_sound).performClick();
        Intent sound = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseSoundActivity.class.getName(), sound.getComponent().getClassName());
        shadowOf(activity).receiveResult(sound, Activity.RESULT_OK, new Intent()
                .putIntegerArrayListExtra("extra_data_id", new ArrayList<>(Arrays.asList(11, 12)))
                .putStringArrayListExtra("extra_data", new ArrayList<>(Arrays.asList("晨曲", "午后"))));
        activity.findViewById(R.id.tv_device).performClick();
        Intent device = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseDeviceActivity.class.getName(), device.getComponent().getClassName());
        shadowOf(activity).receiveResult(device, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("code", new ArrayList<>(Arrays.asList(JSON.parseObject("{code:'1001',terminalGroupName:'一楼'}", DeviceGroupInfo.class))))
                .putParcelableArrayListExtra("extra_data", new ArrayList<>(Arrays.asList(JSON.parseObject("{deviceId:'D0004',terminalName:'会议室音箱'}", DeviceInfo.class)))));
        assertEquals("一楼、会议室音箱", ((TextView) activity.findViewById(R.id.tv_device)).getText().toString());

        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(waitFor(() -> server.store.find("tasks", "name", "新任务") != null && activity.isFinishing()));
        JsonObject t = server.store.find("tasks", "name", "新任务");
        assertEquals(tasks + 1, server.store.list("tasks").size());
        assertEquals("1 2 09:30:00 11,12 晨曲、午后 D0004 1001 1", t.get("taskPlanId") + " " + t.get("taskType") + " " + t.get("startTime").getAsString()
                + " " + t.get("sourceIds").getAsString() + " " + t.get("sourceNames").getAsString() + " " + t.get("deviceIds").getAsString()
                + " " + t.get("codes").getAsString() + " " + t.get("userId"));
    }

    @Subscribe
    public void onEvent(UpTaskInfoEvent event) {
        this.event = event;
    }

    @Test
    public void editingSavesTheTaskAndTellsTheListsAtItsPosition() {
        EventBus.getDefault().register(this);
        EditTaskActivity activity = open(true);
        EditText name = activity.findViewById(R.id.et_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("上班铃")));
        name.setText("上课铃");
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(waitFor(() -> event != null));
        assertEquals("4 上课铃 08:30:00 1", event.position + " " + event.name + " " + event.startTime + " " + event.taskType);
        assertEquals("上课铃 1", server.store.find("tasks", "id", 1).get("name").getAsString() + " " + server.store.find("tasks", "id", 1).get("taskPlanId"));
    }
}
