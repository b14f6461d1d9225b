/*
 * Drives EditTaskActivity against the ServerTestCase test server in add mode and edit mode. Each
 * test logs in as admin and starts the screen through open, whose intent extras choose the mode,
 * task id 1 and list position 4. The add test fills every field through the plan and type dialogs,
 * the time picker and two chooser screens whose results are injected, then reads the saved task
 * back from server.store. The edit tests check the UpTaskInfoEvent posted on save, and that device
 * codes passed to and back from ChooseDeviceActivity come back unchanged.
 */
package com.cymerex.app.task;

import android.app.Activity;
import android.app.TimePickerDialog;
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
    private EditTaskActivity activity;

    /**
     * extra_data false opens an empty add form and true loads task 1 for editing; extra_position 4
     * is the list row the save event must report back, as editSavesAndTellsListsAtPosition
     * asserts.
     */
    private void open(boolean edit) {
        login("admin");
        activity = Robolectric.buildActivity(EditTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditTaskActivity.class)
                .putExtra("extra_data", edit).putExtra("extra_data_id", 1).putExtra("extra_position", 4)).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Polls until the latest dialog's list has more than row items before clicking, so an unfilled
     * list fails the assertion instead of a missing row being clicked.
     */
    private static void pick(int row) {
        assertTrue(waitFor(() -> rv() != null && rv().getAdapter().getItemCount() > row));
        row(rv(), row, 0).performClick();
    }

    /**
     * Always reads the most recently shown dialog, so pick must come right after the click that
     * opens the dialog it means.
     */
    private static RecyclerView rv() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_choose);
    }

    /**
     * Copies into an ArrayList because the Intent putIntegerArrayListExtra,
     * putStringArrayListExtra and putParcelableArrayListExtra methods take ArrayList, not List.
     */
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * The chooser screen is never run: the test checks which class was started and then hands
     * result back as a RESULT_OK reply to that intent.
     */
    private void choose(int id, Class<?> chooser, Intent result) {
        click(id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(chooser.getName(), intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
    }

    @Test
    public void addsTaskWithAllFieldsButNotWithoutName() {
        open(false);
        click(R.id.tv_save);
        // Saving with no name only shows the name prompt; the later waitFor on the store shows the
        // task is saved only after the name is set.
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("新任务");
        click(R.id.tv_plan);
        pick(0);
        click(R.id.tv_task_type);
        pick(1);
        // The type dialog needs its confirm button after the pick, while the plan dialog above
        // takes the pick alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        click(R.id.tv_start_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime(9, 30) must come out as the stored startTime 09:30:00, with seconds padded to
        // zero.
        time.updateTime(9, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        choose(R.id.tv_sound, ChooseSoundActivity.class, new Intent().putIntegerArrayListExtra("extra_data_id", list(11, 12))
                .putStringArrayListExtra("extra_data", list("晨曲", "午后")));
        // The device chooser's reply carries groups under the key code and devices under
        // extra_data; they are stored as codes 1001 and deviceIds D0004.
        choose(R.id.tv_device, ChooseDeviceActivity.class, new Intent()
                .putParcelableArrayListExtra("code", list(JSON.parseObject("{code:'1001',terminalGroupName:'一楼'}", DeviceGroupInfo.class)))
                .putParcelableArrayListExtra("extra_data", list(JSON.parseObject("{deviceId:'D0004',terminalName:'会议室音箱'}", DeviceInfo.class))));
        click(R.id.tv_save);
        // Waits for both the stored record and the finish, so the reads below see the finished
        // save.
        assertTrue(waitFor(() -> server.store.find("tasks", "name", "新任务") != null && activity.isFinishing()));
        JsonObject t = server.store.find("tasks", "name", "新任务");
        String saved = "";
        // Key order fixes the order of the expected string; every value gets a trailing space,
        // including the last.
        for (String k : new String[]{"taskPlanId", "taskType", "startTime", "sourceIds", "sourceNames", "deviceIds", "codes", "userId"}) {
            saved += t.get(k).getAsString() + " ";
        }
        // Traced: plan row 0 gives taskPlanId 1, type row 1 gives taskType 2, sound ids 11 and 12
        // are joined by commas, their names by 、, and userId 1 is the admin login.
        assertEquals("1 2 09:30:00 11,12 晨曲、午后 D0004 1001 1 ", saved);
    }

    /**
     * Only called after the test registers this object; keeps the latest event so the test can
     * poll for it.
     */
    @Subscribe
    public void onEvent(UpTaskInfoEvent event) {
        this.event = event;
    }

    @Test
    public void editSavesAndTellsListsAtPosition() {
        // Registered before opening so the event posted on save cannot be missed.
        EventBus.getDefault().register(this);
        open(true);
        EditText name = activity.findViewById(R.id.et_name);
        // Waits for task 1's stored name to load, so the rename below is not overwritten by the
        // load.
        assertTrue(waitFor(() -> name.getText().toString().equals("上班铃")));
        name.setText("上课铃");
        click(R.id.tv_save);
        assertTrue(waitFor(() -> event != null));
        // 4 is the extra_position passed by open; start time and type are task 1's stored values,
        // unchanged by the rename.
        assertEquals("4 上课铃 08:30:00 1", event.position + " " + event.name + " " + event.startTime + " " + event.taskType);
        // The rename also reaches the server's record, not just the event.
        assertEquals("上课铃", ScheduleTest.task(1).get("name").getAsString());
    }

    @Test
    public void editHandsTheChooserTheTasksDevices() {
        // Gives task 1 a stored device selection before the screen loads it, so the screen must
        // pass that selection on to the chooser.
        JsonObject t = ScheduleTest.task(1);
        t.addProperty("codes", "1001");
        t.addProperty("deviceIds", "D0004");
        t.addProperty("deviceNames", "一楼、会议室音箱");
        open(true);
        // Waits until the loaded devices show in the field, otherwise the chooser would be opened
        // with nothing to pass.
        assertTrue(waitFor(() -> ((TextView) activity.findViewById(R.id.tv_device)).length() > 0));
        click(R.id.tv_device);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Runs the real chooser with the intent the edit screen built and confirms without
        // changes, so its result only echoes what it was handed.
        ChooseDeviceActivity chooser = Robolectric.buildActivity(ChooseDeviceActivity.class, intent).setup().get();
        chooser.findViewById(R.id.tv_confirm).performClick();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        click(R.id.tv_save);
        assertTrue(waitFor(activity::isFinishing));
        // Group codes, device ids and display names are saved back exactly as they were stored.
        assertEquals("1001 D0004 一楼、会议室音箱", t.get("codes").getAsString() + " " + t.get("deviceIds").getAsString() + " " + t.get("deviceNames").getAsString());
    }
}
