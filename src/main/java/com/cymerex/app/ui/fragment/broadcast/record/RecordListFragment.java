/*
 * Extends the speak list with recording on the phone: the record button asks for RECORD_AUDIO and
 * then toggles between startRecord and stopRecord. While recording, recordingRun ticks a seconds
 * counter shown in tvRecordTimer. On stop the captured RecordInfo is filled in, saved and posted
 * as a sticky UploadRecordInfoEvent, and an UpRecordListEvent reloads page 1. Tapping a row passes
 * that record as JSON to RecordPlayActivity.
 */
package com.cymerex.app.ui.fragment.broadcast.record;

import android.Manifest;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cymerex.app.R;
import com.cymerex.app.event.UpRecordListEvent;
import com.cymerex.app.event.UploadRecordInfoEvent;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.record.AudioRecordManager;
import com.cymerex.app.ui.activity.broadcast.record.RecordPlayActivity;
import com.cymerex.app.ui.fragment.broadcast.speak.SpeakListFragment;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录音列表：在手机上录一段音，保存并上传为录音(sourceType 1)；列表可试听、查看详情、删除、重命名，点一行去播放到设备
 */
public class RecordListFragment extends SpeakListFragment {
    /**
     * 正在录音；录音时广播中心不能切换页面或返回
     */
    public static boolean isRecord;
    private AudioRecordManager audioRecordManager;
    private TextView tvRecord;
    private TextView tvRecordTimer;
    /**
     * Whole seconds since recording began, advanced only by recordingRun.
     */
    private int recordTime;

    private final Runnable recordingRun = new Runnable() {
        @Override
        public void run() {
            recordTime++;
            tvRecordTimer.setText(DateUtils.formatTimeS(recordTime));
            // Reposts itself every second until stopRecord removes it.
            tvRecordTimer.postDelayed(this, 1000);
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_record_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Assigned before super.initView so the value is already in place during the inherited
        // setup.
        sourceType = 1;
        super.initView(savedInstanceState);
        audioRecordManager = new AudioRecordManager();
        audioRecordManager.aac = true;
        tvRecord = requireView().findViewById(R.id.tv_record);
        tvRecordTimer = requireView().findViewById(R.id.tv_record_timer);
        tvRecord.setOnClickListener(v -> AndPermission.with(requireActivity())
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                    // The toggle runs only after permission is granted; isRecord decides which way
                    // it goes.
                    if (isRecord) {
                        stopRecord();
                    } else {
                        startRecord();
                    }
                })
                .onDenied(permissions -> T.s(R.string.str_audio_record_permission_not_allowed))
                .start());
        adapter.setOnItemClickListener((a, view, position) -> {
            Bundle bundle = new Bundle();
            // The record at the tapped position in the inherited list is serialized to JSON under
            // extra_data.
            bundle.putString("extra_data", JSON.toJSONString(list.get(position)));
            openActivity(RecordPlayActivity.class, bundle);
        });
    }

    @Override
    public void onDestroyView() {
        // Stops before super.onDestroyView while the views still exist, so the recording is saved
        // and isRecord is cleared.
        if (isRecord) {
            stopRecord();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpRecordListEvent event) {
        // Ignores events that arrive before the adapter exists; otherwise reloads from page 1.
        if (adapter != null) {
            getList(1);
        }
    }

    private void startRecord() {
        // Recording starts before isRecord flips, and the first timer tick comes one second later.
        audioRecordManager.startRecord(true, false);
        isRecord = true;
        recordTime = 0;
        tvRecordTimer.setText(DateUtils.formatTimeS(0));
        tvRecordTimer.postDelayed(recordingRun, 1000);
        tvRecord.setText(R.string.str_stop_record);
    }

    /**
     * 停止并保存，SocketServer上传后刷新列表
     */
    private void stopRecord() {
        // Removing the callback first freezes recordTime at its final value.
        tvRecordTimer.removeCallbacks(recordingRun);
        // Read before onDestroy releases the recorder; a null result means nothing was captured,
        // so nothing is saved or uploaded.
        RecordInfo info = audioRecordManager.getInfo();
        audioRecordManager.onDestroy();
        isRecord = false;
        tvRecord.setText(R.string.str_start_record);
        if (info != null) {
            info.setMillisecond(recordTime);
            // recordTime is in seconds, so it is multiplied by 1000 first; 75 seconds becomes
            // 75000 ms.
            info.setTimecost(DateUtils.timeToMs(recordTime * 1000L));
            info.setUpLoad(false);
            info.setFileSaveType(1);
            info.save();
            // Sticky, so a subscriber registered later still receives the upload request.
            EventBus.getDefault().postSticky(new UploadRecordInfoEvent(info));
        }
    }
}
