/*
 * Shows one monitoring task passed in the launching Intent and lets the user start or stop its
 * monitoring, or stop the task itself. initView registers with EventBus, reads the task, its
 * current monitoring flag and list position from the extras, and fills the labels; onDestroy
 * unregisters. Taps post StartOrStopMonitorEvent or StopMonitorTaskEvent, and the result events,
 * delivered on the main thread, dismiss the progress dialog and then either flip the button state
 * or close the screen. taskMonitorStatus is the state shared between click handling and the
 * start-result handler.
 */
package com.cymerex.app.ui.activity.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.R;
import com.cymerex.app.event.StartMonitorStatusEvent;
import com.cymerex.app.event.StartOrStopMonitorEvent;
import com.cymerex.app.event.StopMonitorTaskEvent;
import com.cymerex.app.event.StopMonitorTaskSuccessEvent;
import com.cymerex.app.mvp.model.TaskMonitorInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.utils.T;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务监听详情页
 */
public class TaskMonitorDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_task_name)
    TextView tvTaskName;
    @BindView(R.id.layout_task_name)
    LinearLayout layoutTaskName;
    @BindView(R.id.tv_task_type)
    TextView tvTaskType;
    @BindView(R.id.layout_task_type)
    LinearLayout layoutTaskType;
    @BindView(R.id.tv_cycle_date)
    TextView tvCycleDate;
    @BindView(R.id.layout_cycle_date)
    LinearLayout layoutCycleDate;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.layout_start_time)
    LinearLayout layoutStartTime;
    @BindView(R.id.seek_bar_volume)
    IndicatorSeekBar seekBarVolume;
    @BindView(R.id.tv_task_volume)
    TextView tvTaskVolume;
    @BindView(R.id.layout_task_volume)
    LinearLayout layoutTaskVolume;
    @BindView(R.id.tv_play_type)
    TextView tvPlayType;
    @BindView(R.id.layout_play_type)
    LinearLayout layoutPlayType;
    @BindView(R.id.tv_play_context_type)
    TextView tvPlayContextType;
    @BindView(R.id.tv_play_context)
    TextView tvPlayContext;
    @BindView(R.id.layout_play_context)
    LinearLayout layoutPlayContext;
    @BindView(R.id.tv_play_num)
    TextView tvPlayNum;
    @BindView(R.id.layout_play_num)
    LinearLayout layoutPlayNum;
    @BindView(R.id.tv_broadcast_range)
    TextView tvBroadcastRange;
    @BindView(R.id.layout_broadcast_range)
    LinearLayout layoutBroadcastRange;
    @BindView(R.id.tv_device_area_group)
    TextView tvDeviceAreaGroup;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.btn_task_start)
    Button btnTaskStart;
    @BindView(R.id.tv_play_mode)
    TextView tvPlayMode;
    @BindView(R.id.layout_task_start)
    LinearLayout layoutTaskStart;
    @BindView(R.id.tool_left)
    ImageView toolLeft;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.tool_right)
    ImageView toolRight;

    /**
     * Deserialized from the "extra_data" extra, and null when the Intent carried no extras.
     */
    private TaskMonitorInfo taskMonitorInfo;
    private int position;
    /**
     * True while monitoring runs; it sets the start button's background and label and decides the
     * state requested on the next tap.
     */
    private boolean taskMonitorStatus;
    /**
     * Time in milliseconds of the last accepted start/stop tap; the initial 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so this screen stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Answer to the StopMonitorTaskEvent posted from onViewClicked; main-thread delivery makes the
     * dialog and finish() calls legal here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopMonitorTaskSuccessEvent event) {
        // Success closes the screen, while failure only removes the dialog and leaves the user on
        // this page.
        if (event.isSuccess) {
            dismissProgressDialog();
            finish();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Answer to a start request; the stop path updates the button immediately, so only starting
     * waits on a dialog for this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartMonitorStatusEvent event) {
        dismissProgressDialog();
        if (event.isSuccess) {

            // The flag flips only on success: when start was tapped it goes false→true and the
            // button turns orange with the stop label.
            taskMonitorStatus = !taskMonitorStatus;
            if (taskMonitorStatus) {
                btnTaskStart.setBackgroundResource(R.drawable.ripple_btn_orange);
                btnTaskStart.setText(getString(R.string.str_stop_monitor));

            } else {
                btnTaskStart.setBackgroundResource(R.drawable.ripple_login_btn);
                btnTaskStart.setText(getString(R.string.str_start_monitor));

            }
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        toolTitle.setText(R.string.str_task_monitor_details);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            taskMonitorInfo = (TaskMonitorInfo) bundle.getSerializable("extra_data");
            // A missing key reads as false, so the button then shows the start state.
            taskMonitorStatus = bundle.getBoolean("task_monitor_status");
            position = bundle.getInt("extra_position");

            if (taskMonitorStatus) {
                btnTaskStart.setBackgroundResource(R.drawable.ripple_btn_orange);
                btnTaskStart.setText(getString(R.string.str_stop_monitor));
            } else {
                btnTaskStart.setBackgroundResource(R.drawable.ripple_login_btn);
                btnTaskStart.setText(getString(R.string.str_start_monitor));

            }

            // Precondition: when extras exist they must contain "extra_data", since the task is
            // dereferenced here without a check.
            tvTaskName.setText(taskMonitorInfo.getTaskName());
            tvTaskType.setText(taskMonitorInfo.getPlayName());
            tvStartTime.setText(taskMonitorInfo.getStartTime());
            // Source names are joined with newlines only between items, so "a,b,c" shows as
            // "a\nb\nc" with no trailing line break.
            if (taskMonitorInfo.getSourceName() != null && !taskMonitorInfo.getSourceName().equals("")) {
                String[] areas = taskMonitorInfo.getSourceName().split(",");
                StringBuilder stringBuilder = null;
                for (String area : areas) {
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(area);
                    } else {
                        stringBuilder.append("\n");
                        stringBuilder.append(area);

                    }
                }

                // The builder can still be null: ",".split(",") returns an empty array, so the
                // loop never runs and the text is left as it was.
                if (stringBuilder != null) {
                    tvPlayContext.setText(stringBuilder.toString());
                }

            }

            // Play type 1 shows the text content instead, and because this runs after the
            // source-name block it replaces that list.
            if (taskMonitorInfo.getPlayType() == 1) {
                tvPlayContext.setText(taskMonitorInfo.getTextContent());
            }

            // Unlike the source list, each area is followed by a newline, so "x,y" shows as
            // "x\ny\n".
            StringBuilder stringBuilder = new StringBuilder();
            if (taskMonitorInfo.getPlayArea() != null && !taskMonitorInfo.getPlayArea().equals("")) {
                String[] areas = taskMonitorInfo.getPlayArea().split(",");
                for (String area : areas) {
                    stringBuilder.append(area);
                    stringBuilder.append("\n");
                }
                tvDeviceAreaGroup.setText(stringBuilder.toString());
            }

            StringBuilder playCodeStringBuilder = new StringBuilder();
            // Device codes use the same one-per-line format with a trailing newline; an empty or
            // null value leaves the label untouched.
            if (taskMonitorInfo.getPlayCode() != null && !taskMonitorInfo.getPlayCode().equals("")) {
                String[] playCodes = taskMonitorInfo.getPlayCode().split(",");
                for (String playCode : playCodes) {
                    playCodeStringBuilder.append(playCode);
                    playCodeStringBuilder.append("\n");
                }
                tvDeviceName.setText(playCodeStringBuilder.toString());
            }

        }


    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_task_monitor_details;
    }


    /**
     * A single handler serves all three ids and branches on the id of the tapped view.
     */
    @OnClick({R.id.tool_left, R.id.btn_stop_task, R.id.btn_task_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tool_left:
                finish();
                break;
            case R.id.btn_stop_task:
                // Without a task nothing is posted and no dialog is shown.
                if (taskMonitorInfo != null) {
                    showProgressDialog(false);

                    EventBus.getDefault().post(new StopMonitorTaskEvent(taskMonitorInfo));

                }
                break;
            case R.id.btn_task_start:
                // Start/stop taps are throttled to one per 1500 ms: with the last accepted tap at
                // 0, a tap at 1200 only shows a toast and a tap at 1600 goes through.
                // lastClickTime moves only on accepted taps.
                if ((System.currentTimeMillis() - lastClickTime) > 1500) {
                    // Requests the opposite of the current state for the task's operation id.
                    EventBus.getDefault().post(new StartOrStopMonitorEvent(!taskMonitorStatus,taskMonitorInfo.getOperationId()));
                    // Stopping updates the flag and button at once without waiting for a result,
                    // while starting shows a dialog and leaves the flip to the
                    // StartMonitorStatusEvent handler.
                    if (taskMonitorStatus) {
                        taskMonitorStatus = false;
                        btnTaskStart.setBackgroundResource(R.drawable.ripple_login_btn);
                        btnTaskStart.setText(getString(R.string.str_start_monitor));

                    } else {
                        showProgressDialog(false);
                    }
                    lastClickTime = System.currentTimeMillis();
                } else {
                    T.s(getString(R.string.ste_the_operation_is_too_frequent));
                }

                break;
        }
    }
}
