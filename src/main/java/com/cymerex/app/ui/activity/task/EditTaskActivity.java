/*
 * Creates or edits the task held in the task field; every picker writes into that field, and
 * saveTask sends it whole. In edit mode the presenter loads the task and calls showTaskInfo. The
 * plan row asks the presenter for plans and gets showPlanList back. The sound and device rows open
 * chooser activities whose results land in onActivityResult. The device selection lives in three
 * parallel strings: comma-separated group codes, comma-separated device ids, and a "、"-joined name
 * list with group names first. The branch that builds the chooser input and the branch that reads
 * its result must therefore keep the same order. On success, saveTaskSuccess posts UpTaskInfoEvent
 * only when editing.
 */
package com.cymerex.app.ui.activity.task;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.mvp.contract.task.TaskContact;
import com.cymerex.app.mvp.model.ChooseInfo;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.mvp.model.TaskInfo;
import com.cymerex.app.mvp.presenter.task.TaskPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.ui.activity.choose.ChooseSoundActivity;
import com.cymerex.app.ui.adapter.choose.ChoosePlanAdapter;
import com.cymerex.app.utils.T;
import com.cymerex.app.view.AbstractChooseDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 添加或编辑任务：extra_data 为true时编辑 extra_data_id 的任务，保存后发出 UpTaskInfoEvent(任务id, extra_position)。
 * 名称、所属预案、任务类型、起止时间、音源(ChooseSoundActivity)和设备(ChooseDeviceActivity)
 */
public class EditTaskActivity extends BaseActivity implements TaskContact.View, View.OnClickListener {

    /**
     * These request codes let onActivityResult tell the sound chooser's result from the device
     * chooser's.
     */
    private static final int CHOOSE_SOUND = 1001;
    private static final int CHOOSE_DEVICE = 1002;
    private final TaskPresenter presenter = new TaskPresenter(this);
    /**
     * Starts empty for add mode; showTaskInfo replaces the whole object with the loaded task.
     */
    private TaskInfo task = new TaskInfo();
    private boolean edit;
    private int position;
    private EditText etName;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_edit_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        edit = getIntent().getBooleanExtra("extra_data", false);
        position = getIntent().getIntExtra("extra_position", 0);
        etName = findViewById(R.id.et_name);
        ((TextView) findViewById(R.id.tool_title)).setText(edit ? R.string.str_edit_task : R.string.str_add_task);
        for (int id : new int[]{R.id.tool_left, R.id.tv_plan, R.id.tv_task_type, R.id.tv_start_time, R.id.tv_end_time,
                R.id.tv_sound, R.id.tv_device, R.id.tv_save}) {
            findViewById(id).setOnClickListener(this);
        }
        if (edit) {
            // Only edit mode loads details; the id comes from extra_data_id and defaults to 0 if
            // absent.
            presenter.getTaskDetails(getIntent().getIntExtra("extra_data_id", 0));
        }
    }

    private static String[] split(String text, String separator) {
        // Empty or null text yields an empty array rather than String.split's one-element array
        // holding "", so an unset field counts as zero groups or devices.
        return TextUtils.isEmpty(text) ? new String[0] : text.split(separator);
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void showTaskInfo(TaskInfo info) {
        task = info;
        etName.setText(info.getName());
        setText(R.id.tv_plan, info.getTaskPlanName());
        // Task types are stored from 1, so type 1 shows array entry 0; 0 or less shows blank.
        setText(R.id.tv_task_type, info.getTaskType() > 0 ? getResources().getStringArray(R.array.arr_task_type)[info.getTaskType() - 1] : "");
        setText(R.id.tv_start_time, info.getStartTime());
        setText(R.id.tv_end_time, info.getEndTime());
        setText(R.id.tv_sound, info.getSourceNames());
        setText(R.id.tv_device, info.getDeviceNames());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tool_left:
                finish();
                break;
            case R.id.tv_plan:
                presenter.getMyPlanList();
                break;
            case R.id.tv_task_type:
                String[] types = getResources().getStringArray(R.array.arr_task_type);
                List<ChooseInfo> list = new ArrayList<>();
                for (int i = 0; i < types.length; i++) {
                    // Each choice carries value i + 1, matching the 1-based task type stored on
                    // the task.
                    list.add(new ChooseInfo(types[i], i + 1, String.valueOf(i + 1)));
                }
                new AbstractChooseDialog(this, getString(R.string.str_task_type), list,
                        Collections.singletonList(task.getTaskType() - 1), false) {
                    @Override
                    protected void confirm(List<Integer> chooseList) {
                        // The chosen zero-based row is converted back to the 1-based type, so row
                        // 0 stores type 1.
                        task.setTaskType(chooseList.get(0) + 1);
                        setText(R.id.tv_task_type, types[chooseList.get(0)]);
                    }
                }.show();
                break;
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                // The dialog always opens at 08:00 in 24-hour mode, not at the field's current
                // value.
                new TimePickerDialog(this, (picker, hour, minute) -> {
                    // Seconds are always written as 00, so 9:05 becomes "09:05:00".
                    String time = String.format(Locale.US, "%02d:%02d:00", hour, minute);
                    // One listener serves both rows, so the clicked view's id decides whether the
                    // start or the end time is set.
                    if (view.getId() == R.id.tv_start_time) {
                        task.setStartTime(time);
                    } else {
                        task.setEndTime(time);
                    }
                    setText(view.getId(), time);
                }, 8, 0, true).show();
                break;
            case R.id.tv_sound:
                Bundle bundle = new Bundle();
                // The "music" audioType is the only extra handed to ChooseSoundActivity.
                bundle.putString("audioType", "music");
                openActivityForResult(ChooseSoundActivity.class, bundle, CHOOSE_SOUND);
                break;
            case R.id.tv_device:
                // 如播放页，带入任务已选的分组(code)和设备(extra_data_id)；deviceNames 为分组名在前、设备名在后
                String[] codes = split(task.getCodes(), ","), ids = split(task.getDeviceIds(), ","), names = split(task.getDeviceNames(), "、");
                ArrayList<DeviceGroupInfo> groups = new ArrayList<>();
                ArrayList<DeviceInfo> devices = new ArrayList<>();
                for (int i = 0; i < codes.length; i++) {
                    // Group i takes names[i]; if the name list runs short, the group gets an empty
                    // name instead of failing.
                    groups.add(new DeviceGroupInfo(codes[i], i < names.length ? names[i] : ""));
                }
                for (int i = 0; i < ids.length; i++) {
                    // Device names follow the group names, so with 2 codes and 3 ids, device 0
                    // takes names[2] and device 2 takes names[4].
                    devices.add(new DeviceInfo(ids[i], codes.length + i < names.length ? names[codes.length + i] : ""));
                }
                Bundle chosen = new Bundle();
                chosen.putParcelableArrayList("code", groups);
                chosen.putParcelableArrayList("extra_data_id", devices);
                openActivityForResult(ChooseDeviceActivity.class, chosen, CHOOSE_DEVICE);
                break;
            case R.id.tv_save:
                // Only the name is checked here; the plan, type, times, sound and devices go to
                // saveTask as they are.
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    T.s(R.string.str_task_name_empty);
                    return;
                }
                task.setName(name);
                presenter.saveTask(task);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPlanList(List<PlanInfo> list) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(R.string.str_task_belong_plan);
        ChoosePlanAdapter adapter = new ChoosePlanAdapter(list);
        // Marks the task's current plan as checked in the list.
        adapter.setCheckPlan(task.getTaskPlanId());
        adapter.setOnItemClickListener((a, v, i) -> {
            // Picking a row stores both the plan id and name and closes the dialog at once; the
            // confirm and cancel buttons only dismiss it.
            task.setTaskPlanId(list.get(i).getTaskPlanId());
            task.setTaskPlanName(list.get(i).getTaskPlanName());
            setText(R.id.tv_plan, task.getTaskPlanName());
            dialog.dismiss();
        });
        RecyclerView rv = dialog.findViewById(R.id.rv_dialog_choose);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a missing result leaves the task unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == CHOOSE_SOUND) {
            // Sound ids are joined with "," and names with "、", the same separators the device
            // fields use.
            task.setSourceIds(TextUtils.join(",", data.getIntegerArrayListExtra("extra_data_id")));
            task.setSourceNames(TextUtils.join("、", data.getStringArrayListExtra("extra_data")));
            setText(R.id.tv_sound, task.getSourceNames());
        } else if (requestCode == CHOOSE_DEVICE) {
            // Group names are added before device names, which is the order the tv_device branch
            // relies on when it splits deviceNames apart.
            List<String> codes = new ArrayList<>(), ids = new ArrayList<>(), names = new ArrayList<>();
            // The chooser returns groups under "code" and devices under "extra_data", not under
            // the "extra_data_id" key used when opening it.
            for (DeviceGroupInfo group : data.<DeviceGroupInfo>getParcelableArrayListExtra("code")) {
                codes.add(group.getCode());
                names.add(group.getTerminalGroupName());
            }
            for (DeviceInfo device : data.<DeviceInfo>getParcelableArrayListExtra("extra_data")) {
                ids.add(device.getDeviceId());
                names.add(device.getTerminalName());
            }
            task.setCodes(TextUtils.join(",", codes));
            task.setDeviceIds(TextUtils.join(",", ids));
            task.setDeviceNames(TextUtils.join("、", names));
            setText(R.id.tv_device, task.getDeviceNames());
        }
    }

    @Override
    public void saveTaskSuccess() {
        T.s(R.string.str_save_success);
        if (edit) {
            // Only edits are broadcast, carrying the id, list position, name, times and type; a
            // new task posts nothing here.
            EventBus.getDefault().post(new UpTaskInfoEvent(task.getId(), position, task.getName(), task.getStartTime(), task.getEndTime(), task.getTaskType()));
        }
        finish();
    }

    @Override
    protected void onProDialogBack() {
        super.onProDialogBack();
        // Backing out of the progress dialog cancels the presenter's pending request.
        presenter.cancelRequest();
    }
}
