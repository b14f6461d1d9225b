/*
 * Runs a live speak session that sends the microphone to a chosen set of devices and device
 * groups. The device chooser's result is kept in static lists and joined into comma-separated id
 * and code strings. Tapping play asks for microphone permission and a confirmation, then posts an
 * admin-login event and waits for the reply on the event bus. A successful login makes the
 * presenter push a playStatus request and start the audio server, and its success callback starts
 * recording and a once-a-second tick. Every way out (play, back, destroy, server stop notices,
 * devices going offline, long quiet) goes through stopRecord, which saves the recording info and
 * asks the presenter to stop the server.
 */
package com.cymerex.app.ui.activity.broadcast.speak;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cymerex.app.R;
import com.cymerex.app.event.AdminLoginEvent;
import com.cymerex.app.event.AudioServerAdminLoginEvent;
import com.cymerex.app.event.AudioSocketStopEvent;
import com.cymerex.app.event.SocketMsgReponseEvent;
import com.cymerex.app.event.SpeakStopEvent;
import com.cymerex.app.event.StopSpeakBroadcastEvent;
import com.cymerex.app.event.UploadRecordInfoEvent;
import com.cymerex.app.mvp.contract.OnDialogClickListener;
import com.cymerex.app.mvp.contract.OnInputDialogClickListener;
import com.cymerex.app.mvp.contract.broadcast.SpeakPlayContract;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.PlayStatus;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.mvp.presenter.broadcast.SpeakPlayPresenter;
import com.cymerex.app.record.AudioRecordManager;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.L;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.cymerex.app.view.LineWaveVoiceView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时广播
 */
public class SpeakPlayActivity extends BaseActivity implements SpeakPlayContract.View {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.seek_bar_volume)
    IndicatorSeekBar seekBarVolume;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.line_wave_view)
    LineWaveVoiceView lineWaveView;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.tv_speak_status)
    TextView tvSpeakStatus;

    /**
     * Built with this activity as its view, so the presenter's results come back through the
     * contract methods below.
     */
    private SpeakPlayPresenter presenter = new SpeakPlayPresenter(this);
    private AudioRecordManager audioRecordManager;
    /**
     * Static, so a later instance of this activity starts with the last selection, and initView
     * labels the device count from it.
     */
    public static ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * Comma-joined device ids rebuilt in onActivityResult, for example devices 7 and 9 give "7,9".
     * It is null while no device is chosen, and every caller turns null into an empty string.
     */
    public static StringBuilder deviceIds = null;
    /**
     * Comma-joined group codes, built the same way as deviceIds and null when no group is chosen.
     */
    public static StringBuilder codes = null;
    public static ArrayList<DeviceGroupInfo> deviceGroupInfoList = new ArrayList<>();
    /**
     * Request code that lets onActivityResult tell the chooser's result apart.
     */
    private final int CHOOSE_DEVICE = 1001;
    /**
     * PLAYING only between startRecord and stopRecord; it decides whether play, back and destroy
     * start or stop a session.
     */
    private PlayStatus playStatus = PlayStatus.STOP;
    /**
     * Time of the last accepted play tap, used to drop taps within two seconds of it.
     */
    private long lastDownTime;
    private int downY;
    /**
     * Seconds counted by recordingRun during a session; stopRecord stores it and resets it to 0.
     */
    private int recordTime;
    private long downTime;
    private int closeSpeakTime = 30 * 60; //没有声音时，1800秒（30分钟）后自动关闭口播
    /**
     * Countdown of quiet ticks. A loud tick and stopRecord both reset it to closeSpeakTime.
     */
    private int time = closeSpeakTime;
    private boolean isSpeaking;

    /**
     * Set fresh on each successful login. Server notices carrying another id are ignored, and it
     * tags the volume and stop requests and the saved recording.
     */
    private String operationId;

    /**
     * Called once the presenter reports the audio server started; only then does recording and the
     * tick begin.
     */
    @Override
    public void startAudioServerSuccess() {
        startRecord();
        T.s(getString(R.string.str_start_speaking));
    }

    @Override
    public void stopAudioServerSuccess() {
        T.s(R.string.str_stop_play);
    }

    @Override
    public void deviceStatus(int playDevNum) {

    }

    @Override
    public void canTextPush() {

    }

    @Override
    public void showProgress() {
        showProgressDialog(false);
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_speak_play;
    }

    /**
     * During a session, back only stops it and shows a progress dialog; a further back then leaves
     * for BroadcastActivity.
     */
    @Override
    public void onBackPressed() {
        if (playStatus == PlayStatus.PLAYING) {
            showProgressDialog(false);
            stopRecord();
        } else {
            openActivity(BroadcastActivity.class);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onDestroy() {
        // A session still running when the screen goes is stopped as the stop button does: the
        // recorder, the tick and the audio server.
        if (playStatus == PlayStatus.PLAYING) {
            stopRecord();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reply to the AdminLoginEvent posted from the confirm dialog in getAudioRecordPermission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AudioServerAdminLoginEvent event) {
        if (event.isSuccess) {
            // The new id must be set before both requests, because the notices they cause are
            // matched against it.
            operationId = Utils.getOperationId();
            String deviceS = deviceIds != null ? deviceIds.toString() : "";
            String codeS = codes != null ? codes.toString() : "";
            presenter.sendPush(operationId, deviceS, "playStatus");
            // The current seek bar position becomes the starting volume.
            presenter.startAudioServer(deviceS, codeS, operationId, seekBarVolume.getProgress());
        } else {
            if (!Utils.isEmpty(event.msg)) {
                T.s(event.msg);
            }
            // On failure the dialog shown at confirm is closed, and playStatus stays STOP.
            dismissProgressDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SpeakStopEvent event) {
        // The message is JSON with operationId and operationType. "play" changes nothing, while
        // "stop" or "None" end the session if one is still running.
        JsonObject jo = (JsonObject) JsonParser.parseString(event.msg);
        if (!jo.get("operationId").getAsString().equals(operationId)) {
            return;
        }
        switch (jo.get("operationType").getAsString()) {
            case "play":
                break;
            case "stop":
            case "None":
                if (playStatus != PlayStatus.STOP) {
                    stopRecord();
                }
                break;
        }
    }

    /**
     * Every device of the speech went offline (the audio server's devTotalDisconnect): stops as a
     * stop notice does and shows the server's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopSpeakBroadcastEvent event) {
        if (playStatus != PlayStatus.STOP) {
            stopRecord();
            T.s(event.msg);
        }
    }

    //server notice
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMsgReponseEvent event) {
        // Same handling as SpeakStopEvent, applied only to messages whose socketType is
        // "playStatus"; other socket types are ignored.
        JsonObject jo = new JsonParser().parse(event.msg).getAsJsonObject();
        String socketType = jo.get("socketType").getAsString();
        if ("playStatus".equals(socketType)) {
            if (!jo.get("operationId").getAsString().equals(operationId)) {
                return;
            }
            switch (jo.get("operationType").getAsString()) {
                case "play":
                    break;
                case "stop":
                case "None":
                    if (playStatus != PlayStatus.STOP) {
                        stopRecord();
                    }
                    break;
            }
        }
    }

    /**
     * Reached from recordingRun when the quiet countdown drops below zero. It stops first and then
     * tells the user; both dialog buttons only dismiss it.
     */
    public void autoStopSpeak() {
        stopRecord();
        DialogUtils.showConfirmDialog2(this, getString(R.string.str_speaking_end), getString(R.string.str_auto_stop_speak), new OnDialogClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog, String msg) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // rawY grows downward, so downY - upY is positive for an upward swipe. For example, down
        // at 800 and up at 700 after 1.5 s gives 100 > 50 and under 2000 ms, which opens the
        // chooser when stopped.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                int upY = (int) event.getRawY();
                long pressDuration = System.currentTimeMillis() - downTime;
                // a quick upward swipe opens the device chooser
                if (pressDuration < 2 * 1000 && (downY - upY) > 50) {
                    if (playStatus == PlayStatus.STOP) {
                        chooseDevice();
                    } else {
                        T.s(R.string.str_please_stop_play_first);
                    }
                }
                break;
        }
        // Returning true consumes the touch, so the ACTION_UP of the same gesture also arrives
        // here.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before any request can be sent, so replies are not missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // The label format depends on which lists are non-empty. With both empty it uses the
        // combined format with two zeros.
        if (deviceGroupInfoList.size() > 0 && deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
        } else if (deviceGroupInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_area), deviceGroupInfoList.size()));
        } else if (deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_device), deviceInfoList.size()));
        } else {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
        }

        seekBarVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // The label changes only when the thumb is released. The server is told only during a
            // session; otherwise the value is read at the next start through getProgress.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                tvVolume.setText(String.valueOf(seekBar.getProgress()));
                if (playStatus == PlayStatus.PLAYING) {
                    String deviceS = deviceIds != null ? deviceIds.toString() : "";
                    String codeS = codes != null ? codes.toString() : "";
                    presenter.updateVolume(deviceS, codeS, seekBar.getProgress(), operationId);
                }
            }
        });

        // Asks for microphone access when the screen opens; granting does nothing here because the
        // play tap checks again.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                })
                .onDenied(permissions -> T.s(R.string.str_audio_record_permission_not_allowed))
                .start();
        audioRecordManager = new AudioRecordManager();
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.tv_device_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_play:
                // ignore repeated taps within two seconds
                if (System.currentTimeMillis() - lastDownTime > 2 * 1000) {
                    lastDownTime = System.currentTimeMillis();
                    // The play button toggles: getAudioRecordPermission stops a running session or
                    // starts a new one.
                    getAudioRecordPermission();
                }
                break;
            case R.id.tv_device_num:
                if (playStatus == PlayStatus.STOP) {
                    chooseDevice();
                } else {
                    T.s(R.string.str_please_stop_play_first);
                }
                break;
        }
    }

    /**
     * Sends the current selections under "extra_data_id" and "code"; the new ones come back under
     * "extra_data" and "code".
     */
    private void chooseDevice() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data_id", deviceInfoList);
        bundle.putParcelableArrayList("code", deviceGroupInfoList);
        openActivityForResult(ChooseDeviceActivity.class, bundle, CHOOSE_DEVICE);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the selection, label and joined strings as they were.
        if (data == null) {
            return;
        }
        if (requestCode == CHOOSE_DEVICE) {
            deviceInfoList.clear();
            deviceInfoList = Utils.orEmpty(data.getParcelableArrayListExtra("extra_data"));
            deviceGroupInfoList = Utils.orEmpty(data.getParcelableArrayListExtra("code"));
            if (deviceGroupInfoList.size() > 0 && deviceInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
            } else if (deviceGroupInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_area), deviceGroupInfoList.size()));
            } else if (deviceInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_device), deviceInfoList.size()));
            } else {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
            }
            // Reset first so that an empty selection leaves deviceIds null instead of keeping the
            // old ids.
            deviceIds = null;
            for (DeviceInfo info : deviceInfoList) {
                if (deviceIds == null) {
                    deviceIds = new StringBuilder();
                    deviceIds.append(info.getDeviceId());
                } else {
                    deviceIds.append(",").append(info.getDeviceId());
                }
            }
            if (deviceGroupInfoList != null) {
                // Rebuilt from scratch like deviceIds; with no groups, codes stays null.
                codes = null;
                for (DeviceGroupInfo info : deviceGroupInfoList) {
                    if (codes == null) {
                        codes = new StringBuilder();
                        codes.append(info.getCode());
                    } else {
                        codes.append(",").append(info.getCode());
                    }
                }
            }
        }
    }

    /**
     * With permission granted it either stops the running session or, when stopped, needs at least
     * one device id or group code and a confirmation. It then posts AdminLoginEvent, which leads
     * to onMessageEvent(AudioServerAdminLoginEvent).
     */
    protected void getAudioRecordPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                    if (playStatus == PlayStatus.PLAYING) {
                        showProgressDialog(false);
                        stopRecord();
                    } else {
                        String deviceS = SpeakPlayActivity.deviceIds != null ? SpeakPlayActivity.deviceIds.toString() : "";
                        String codeS = SpeakPlayActivity.codes != null ? SpeakPlayActivity.codes.toString() : "";
                        if (Utils.isEmpty(deviceS) && Utils.isEmpty(codeS)) {
                            T.s(this.getString(R.string.str_please_select_a_broadcast_terminal));
                            return;
                        }
                        DialogUtils.showConfirmDialog(this, this.getString(R.string.str_start_speak), this.getString(R.string.str_start_speak_alarm), new OnDialogClickListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, String msg) {
                                dialog.dismiss();
                                showProgressDialog(false);
                                EventBus.getDefault().post(new AdminLoginEvent());
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.cancel();
                            }
                        });
                    }
                })
                .onDenied(permissions -> T.s(R.string.str_audio_record_permission_not_allowed))
                .start();
    }

    /**
     * Ticks once a second while PLAYING, and removes itself as soon as it sees another status.
     */
    private Runnable recordingRun = new Runnable() {
        @Override
        public void run() {
            if (playStatus == PlayStatus.PLAYING) {
                try {
                    recordTime++;
                    lineWaveView.setText(DateUtils.formatTimeS(recordTime));
                    // Rescheduled before the volume checks, so an exception caught below does not
                    // end the tick.
                    getHandler().postDelayed(this, 1000);
                    // Volume under 40 counts a quiet second and anything else restarts the count.
                    // With closeSpeakTime 1800, 1801 quiet ticks in a row take time from 1800 to
                    // -1 and auto-stop, while one loud tick in between restarts from 1800.
                    if (audioRecordManager.getVolume() < 40) {
                        time--;
                        L.i("当前声音分贝低于40,当前分贝=" + audioRecordManager.getVolume() + "------" + time + "秒后自动关闭口播！");
                    } else {
                        time = closeSpeakTime;
                        L.i("当前声音分贝高于40,当前分贝=" + audioRecordManager.getVolume() + "------" + time + "秒后自动关闭口播！");
                    }
                    if (time < 0) {
                        autoStopSpeak();
                        L.i("长时间声音分贝低于40，自动关闭口播！");
                    }

                } catch (Exception e) {
                    L.e("err info=" + e.getMessage());
                }
            } else {
                getHandler().removeCallbacks(this);
            }
        }
    };

    private void startRecord() {
        // The first tick comes a second later and checks playStatus, so the status must be PLAYING
        // by then, as it is at the end of this method.
        getHandler().postDelayed(recordingRun, 1000);
        audioRecordManager.startRecord(true, false);
        lineWaveView.setRecordManager(audioRecordManager);
        lineWaveView.setVisibility(View.VISIBLE);
        lineWaveView.startRecord();
        tvSpeakStatus.setText(R.string.str_speaking);
        playStatus = PlayStatus.PLAYING;
    }

    /**
     * Ends a session in a fixed order: the recording info is read, the recorder is released, and
     * the info is saved. Next the tick is removed, the socket is told to stop, the wave view
     * stops, and the presenter stops the server. Last, the screen and counters are reset.
     */
    private void stopRecord() {
        RecordInfo recordInfo = audioRecordManager.getInfo();
        if (audioRecordManager != null) {
            audioRecordManager.onDestroy();
        }
        if (recordInfo != null) {
            recordInfo.setMillisecond(recordTime);
            // Seconds are turned into milliseconds for the duration, for example recordTime 95
            // passes 95000.
            recordInfo.setTimecost(DateUtils.timeToMs(recordTime * 1000));
            recordInfo.setUpLoad(false);
            recordInfo.setFileSaveType(2);
            recordInfo.setOperationId(operationId);
            recordInfo.save();
            // Posted sticky, so a subscriber that registers later still receives the saved
            // recording.
            EventBus.getDefault().postSticky(new UploadRecordInfoEvent(recordInfo));
        }
        getHandler().removeCallbacks(recordingRun);
        EventBus.getDefault().post(new AudioSocketStopEvent(false));
        lineWaveView.stopRecord();
        String deviceS = deviceIds != null ? deviceIds.toString() : "";
        String codeS = codes != null ? codes.toString() : "";
        // Sends the same operationId that started the session.
        presenter.stopAudioServer(deviceS, codeS, operationId);
        tvSpeakStatus.setText(R.string.str_real_time_speak);
        playStatus = PlayStatus.STOP;
        recordTime = 0;
        // Resetting both counters lets the next session start from zero seconds with a full quiet
        // countdown.
        time = closeSpeakTime;
    }

    /**
     * Shows an input dialog prefilled with the current name; confirming stores the new name on the
     * record and updates it.
     */
    private void renameRecord(final RecordInfo info) {
        DialogUtils.showInputDialog(this, getString(R.string.str_rename_the_recording),
                getString(R.string.str_please_enter_the_recording_name),
                info.getRecordingName(), 20, new OnInputDialogClickListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog, String msg) {
                        dialog.dismiss();
                        info.setRecordingName(msg);
                        info.update();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


}
