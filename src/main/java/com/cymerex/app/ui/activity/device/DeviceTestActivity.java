/*
 * Runs a device test screen that shows one device's details from the launching intent's extras and
 * lets the user speak to that device through the microphone. It works in one of two modes. In
 * Bluetooth mode, start, stop and volume changes are posted as EventBus events. In server mode,
 * the presenter starts and stops an audio server session: canTextPush posts an admin login, and a
 * successful AudioServerAdminLoginEvent creates a fresh operationId, starts the server and,
 * through startAudioServerSuccess, the recording. Incoming pushes are ignored unless they carry
 * that same operationId, while playStatus and the wave view's visibility record whether a speech
 * is running.
 */
package com.cymerex.app.ui.activity.device;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cymerex.app.R;
import com.cymerex.app.event.AdminLoginEvent;
import com.cymerex.app.event.AudioServerAdminLoginEvent;
import com.cymerex.app.event.AudioSocketStopEvent;
import com.cymerex.app.event.RestartSpeakBroadcastEvent;
import com.cymerex.app.event.SocketMsgReponseEvent;
import com.cymerex.app.event.SpeakStopEvent;
import com.cymerex.app.event.StartBluetoothSpeakEvent;
import com.cymerex.app.event.StopBluetoothSpeakEvent;
import com.cymerex.app.event.StopSpeakBroadcastEvent;
import com.cymerex.app.event.UpDataVolumeBluetoothSpeakEvent;
import com.cymerex.app.mvp.contract.broadcast.SpeakPlayContract;
import com.cymerex.app.mvp.model.PlayStatus;
import com.cymerex.app.mvp.presenter.broadcast.SpeakPlayPresenter;
import com.cymerex.app.record.AudioRecordManager;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.cymerex.app.view.LineWaveVoiceView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceTestActivity extends BaseActivity implements SpeakPlayContract.View {

    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_device_sn)
    TextView tvDeviceSn;
    @BindView(R.id.tv_device_type)
    TextView tvDeviceType;
    @BindView(R.id.tv_device_status)
    TextView tvDeviceStatus;
    @BindView(R.id.tv_device_address)
    TextView tvDeviceAddress;
    @BindView(R.id.seek_bar)
    IndicatorSeekBar seekBar;
    @BindView(R.id.voice_view)
    LineWaveVoiceView voiceView;
    @BindView(R.id.iv_speak)
    ImageView ivSpeak;
    @BindView(R.id.tv_speak)
    TextView tvSpeak;

    private SpeakPlayPresenter presenter = new SpeakPlayPresenter(this);
    /**
     * Starts empty so canTextPush refuses to play when no device is set; initView replaces it from
     * the extras.
     */
    private String deviceId = "";
    /**
     * Set by startRecord and cleared by stopRecord; in server mode it gates sending volume changes
     * to the device.
     */
    private boolean isSpeaking;
    private boolean isBluetoothTest;
    /**
     * PLAYING while a speech runs; onBackPressed and onDestroy read it to choose between stopping
     * the speech and closing the screen.
     */
    private PlayStatus playStatus = PlayStatus.STOP;
    private AudioRecordManager audioRecordManager;
    /**
     * Seconds since the speech began, advanced by recordingRun and reset to 0 whenever a speech
     * stops.
     */
    private int recordTime;

    private String terminalId;
    /**
     * Id of the current server-mode session, replaced on each successful admin login; pushes
     * carrying any other id are ignored.
     */
    private String operationId;
    private String terminalTypeName;
    private String ssid;
    private String terminalName;
    private int volume;
    private String deviceStatus;
    private String address;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_device_test;
    }

    @Override
    protected void onDestroy() {
        // A speech still on when the system or a configuration change destroys the screen ends as
        // a back press ends it, so its recorder and timer stop with the screen.
        if (playStatus == PlayStatus.PLAYING) onBackPressed();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // A back press during a speech only stops the speech; the next back press closes the
        // screen.
        if (playStatus == PlayStatus.PLAYING) {
            // Bluetooth mode has no audio server session to end, so it resets the UI, releases the
            // recorder at once and tells the Bluetooth side through EventBus.
            if(isBluetoothTest){
                EventBus.getDefault().post(new StopBluetoothSpeakEvent());
                recordTime = 0;
                getHandler().removeCallbacks(recordingRun);
                voiceView.setVisibility(View.INVISIBLE);
                tvSpeak.setText(R.string.start_speak);
                voiceView.stopRecord();
                if(audioRecordManager != null){
                    audioRecordManager.onDestroy();
                }
                playStatus = PlayStatus.STOP;
            }else{
                stopRecord();
            }
        } else {
            finishAndRemoveTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SpeakStopEvent event) {
        JsonObject body = (JsonObject) JsonParser.parseString(event.msg);
        // Drops pushes from other sessions, including any that arrive before the first login while
        // operationId is still null.
        if (!body.get("operationId").getAsString().equals(operationId)) {
            return;
        }
        String operationType = body.get("operationType").getAsString();
        switch (operationType) {
            // A play report needs no action, while stop and None both end the speech and its
            // server session.
            case "play":
                break;
            case "stop":
                stopRecord();
                break;
            case "None":
                stopRecord();
                break;
        }
    }

    /**
     * Every device went offline (the audio server's devTotalDisconnect): a server-mode speech stops
     * and the server's message shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopSpeakBroadcastEvent event) {
        if (playStatus == PlayStatus.PLAYING && !isBluetoothTest) {
            stopRecord();
            T.s(event.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RestartSpeakBroadcastEvent event) {
        // Runs the same permission check a tap runs, so a running speech stops, and a new one
        // starts when none is running.
        getAudioRecordPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AudioServerAdminLoginEvent event) {
        if (event.isSuccess) {
            // Each login starts a new session: the fresh id goes out with a playStatus push and
            // starts the audio server at the seek bar's current volume.
            operationId = Utils.getOperationId();
            presenter.sendPush(operationId, deviceId, "playStatus");
            presenter.startAudioServer(deviceId, "", operationId, seekBar.getProgress());
        } else {
            // On a failed login, the spinner that canTextPush opened is closed, and any server
            // message is shown first.
            if (!Utils.isEmpty(event.msg))
                T.s(event.msg);
            dismissProgressDialog();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMsgReponseEvent event) {
        JsonObject body = new JsonParser().parse(event.msg).getAsJsonObject();
        String socketType = body.get("socketType").getAsString();
        // Only playStatus pushes matter here, and an offineStatus of 0 means the device is
        // offline.
        if (socketType.equals("playStatus")) {
            int offineStatus = body.get("offineStatus").getAsInt();
            // offineStatus has already been read by this point, so a push without that field fails
            // before the deviceId check.
            if(body.get("deviceId") == null){
                return;
            }
            String socketDeviceId = body.get("deviceId").getAsString();
            // Only a push about this screen's device sets its status label.
            if (socketDeviceId.equals(deviceId)) {
                tvDeviceStatus.setText(getString(offineStatus == 0 ? R.string.str_offline : R.string.str_online));
            }
            // An offline report for this device stops the speech whatever its session, while a
            // stop report must also match the current operationId.
            if (offineStatus == 0) {
                if (deviceId.equals(socketDeviceId)) {
                    T.s(R.string.str_device_offline);
                    stopRecord();
                }
            } else {
                if (!body.get("operationId").getAsString().equals(operationId)) {
                    return;
                }
                String operationType = body.get("operationType").getAsString();
                switch (operationType) {
                    case "stop":
                    case "None":
                        if (deviceId.equals(socketDeviceId)) {
                            T.s(R.string.str_device_stop_speak);
                            stopRecord();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering before anything else lets events posted during setup reach the handlers;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        toolTitle.setText(R.string.str_device_test);
        Bundle bundle = getIntent().getExtras();
        // Without extras, every device field keeps its default and deviceId stays empty.
        if (bundle != null) {
            isBluetoothTest = bundle.getBoolean("isBluetoothTest");
            deviceId = bundle.getString("deviceId");
            terminalTypeName = bundle.getString("terminalTypeName");
            ssid = bundle.getString("ssid");
            terminalName = bundle.getString("terminalName");
            volume = bundle.getInt("volume");
            deviceStatus = bundle.getString("deviceStatus");
            address = bundle.getString("address");
            terminalId = bundle.getString("terminalId");
        }
        tvDeviceSn.setText(ssid);
        tvDeviceName.setText(terminalName);
        tvDeviceType.setText(terminalTypeName);
        tvDeviceStatus.setText(deviceStatus);
        seekBar.setProgress(volume);
        tvDeviceAddress.setText(address);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Volume is sent only when the thumb is released: Bluetooth mode always posts it,
                // while server mode sends it with the current operationId only while speaking to a
                // known device.
                if(isBluetoothTest){
                    EventBus.getDefault().post(new UpDataVolumeBluetoothSpeakEvent(seekBar.getProgress()));
                }else{
                    if (isSpeaking && !"".equals(deviceId))
                        presenter.updateVolume(deviceId, "", seekBar.getProgress(), operationId);
                }
            }
        });
        // Asks for microphone access as soon as the screen opens; granting does nothing here, and
        // refusing only shows a toast.
        AndPermission.with(DeviceTestActivity.this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(data -> {
                })
                .onDenied(data -> T.s(R.string.audio_record_permission_not_allowed))
                .start();
        if(isBluetoothTest){
            audioRecordManager = new AudioRecordManager(0);
        }else{
            audioRecordManager = new AudioRecordManager();
        }
        presenter.getDeviceDetails2(terminalId);
    }

    /**
     * One-second tick that shows the elapsed speech time on the wave view; starting from
     * recordTime 0, the first tick shows formatTimeS(1) and the third formatTimeS(3).
     */
    private Runnable recordingRun = new Runnable() {
        @Override
        public void run() {
            if (voiceView.getVisibility() == View.VISIBLE) {
                recordTime++;
                voiceView.setText(DateUtils.formatTimeS(recordTime));
                getHandler().postDelayed(recordingRun, 1000);
            } else {
                // With the wave view hidden, the post is removed straight away, so no tick stays
                // queued and the loop ends.
                getHandler().postDelayed(recordingRun, 1000);
                getHandler().removeCallbacks(recordingRun);
            }
        }
    };

    /**
     * Works as a toggle keyed on the wave view's visibility: visible means a speech is running and
     * is stopped, hidden means a new one begins.
     */
    protected void getAudioRecordPermission() {
        AndPermission.with(DeviceTestActivity.this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(data -> {
                    if (voiceView.getVisibility() == View.VISIBLE) {
                        if(isBluetoothTest){
                            EventBus.getDefault().post(new StopBluetoothSpeakEvent());
                            recordTime = 0;
                            getHandler().removeCallbacks(recordingRun);
                            voiceView.setVisibility(View.INVISIBLE);
                            tvSpeak.setText(R.string.start_speak);
                            voiceView.stopRecord();
                            if(audioRecordManager != null){
                                audioRecordManager.onDestroy();
                            }
                            playStatus = PlayStatus.STOP;
                        }else{
                            stopRecord();
                        }
                    } else {
                        if(isBluetoothTest){
                            EventBus.getDefault().post(new StartBluetoothSpeakEvent(seekBar.getProgress()));
                            startRecord();
                        }else{
                            // Server mode does not record at this point; recording begins only in
                            // startAudioServerSuccess.
                            presenter.getDeviceDetails(terminalId);
                        }
                    }
                })
                .onDenied(data -> T.s(R.string.audio_record_permission_not_allowed))
                .start();
    }

    /**
     * Ends a server-mode speech: the timer and UI reset at once, but the recorder is released in
     * stopAudioServerSuccess, not here.
     */
    private void stopRecord() {
        recordTime = 0;
        getHandler().removeCallbacks(recordingRun);
        EventBus.getDefault().post(new AudioSocketStopEvent(false));
        voiceView.setVisibility(View.INVISIBLE);
        tvSpeak.setText(R.string.start_speak);
        voiceView.stopRecord();
        // The current operationId tells the server which session to end.
        presenter.stopAudioServer(deviceId, "", operationId);
        playStatus = PlayStatus.STOP;
        isSpeaking = false;
    }

    @OnClick({R.id.tool_left, R.id.iv_speak})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tool_left://关闭
                onBackPressed();
                break;
            case R.id.iv_speak:
                getAudioRecordPermission();
                break;
        }
    }

    /**
     * 开始对讲
     */
    private void startRecord() {
        audioRecordManager.startRecord(false,isBluetoothTest);
        voiceView.setRecordManager(audioRecordManager);
        // Removing any queued tick before posting a new one keeps a single timer running even if
        // startRecord is called twice.
        getHandler().removeCallbacks(recordingRun);
        getHandler().postDelayed(recordingRun, 1000);
        voiceView.setVisibility(View.VISIBLE);
        voiceView.startRecord();
        tvSpeak.setText(R.string.stop_speak);
        playStatus = PlayStatus.PLAYING;
        isSpeaking = true;
    }

    @Override
    public void startAudioServerSuccess() {
        startRecord();
    }

    @Override
    public void stopAudioServerSuccess() {
        if(audioRecordManager != null){
            audioRecordManager.onDestroy();
        }
    }

    @Override
    public void canTextPush() {
        // An empty or missing device id stops the flow before any spinner appears.
        if (Utils.isEmpty(deviceId)) {
            T.s(R.string.please_choose_play_device);
            return;
        }
        showProgressDialog();
        EventBus.getDefault().post(new AdminLoginEvent());
    }

    @Override
    public void deviceStatus(int offineStatus) {
        // 0 means offline and any other value online, the same mapping the push handler uses.
        tvDeviceStatus.setText(getString(offineStatus == 0 ? R.string.str_offline : R.string.str_online));
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }
}
