/*
 * Broadcasts one recording, passed as JSON in extra_data, to a chosen set of devices and areas,
 * and tracks play state from socket replies. The selection lives in static fields, so it outlasts
 * this screen. While stopped, the device-count label opens ChooseDeviceActivity, and
 * onActivityResult rebuilds the lists and the comma-joined id strings from its result. Play
 * creates a fresh operationId, sends a push tagged playStatus and then posts the play request.
 * Only socket messages that carry that operationId change playStatus, swap the icon, run the
 * animation and post sticky start or stop events. Stop and volume requests reuse the same
 * operationId.
 */
package com.cymerex.app.ui.activity.broadcast.record;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cymerex.app.R;
import com.cymerex.app.event.SocketMsgReponseEvent;
import com.cymerex.app.event.StartPlayRecordEvent;
import com.cymerex.app.event.StopPlayRecordEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.PlayStatus;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.mvp.presenter.broadcast.PlayPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 录音广播：把一条录音播放到所选设备；状态随设备经推送socket的回复变化
 */
public class RecordPlayActivity extends BaseActivity {
    /**
     * 所选设备与区域，页面关闭后保留；deviceIds、codes为逗号连接的id，null表示未选
     */
    public static StringBuilder deviceIds;
    public static StringBuilder codes;
    public static ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
    public static ArrayList<DeviceGroupInfo> deviceGroupInfoList = new ArrayList<>();
    /**
     * Request code that marks the ChooseDeviceActivity result in onActivityResult.
     */
    private static final int CHOOSE_DEVICE = 1001;
    private RecordInfo info;
    /**
     * Starts as STOP and changes only in onMessageEvent, never when a request is sent, so the
     * screen shows what the socket replies report.
     */
    private PlayStatus playStatus = PlayStatus.STOP;
    /**
     * Set by each play. It is null before the first play, and a null id can never equal a
     * message's id.
     */
    private String operationId;
    private ImageView ivPlay;
    private ImageView ivPlayAnim;
    private TextView tvDeviceNum;
    private IndicatorSeekBar seekBarVolume;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_fm_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Parsed once; every play reuses its url and name.
        info = JSON.parseObject(getIntent().getStringExtra("extra_data"), RecordInfo.class);
        ivPlay = findViewById(R.id.iv_play);
        ivPlayAnim = findViewById(R.id.iv_play_anim);
        tvDeviceNum = findViewById(R.id.tv_device_num);
        seekBarVolume = findViewById(R.id.seek_bar_volume);
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.str_record_broadcast);
        ((TextView) findViewById(R.id.tv_fm_name)).setText(info.getRecordingName());
        // Shows the count for any selection still held in the static lists from an earlier visit.
        showDeviceNum();
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        ivPlay.setOnClickListener(v -> play());
        tvDeviceNum.setOnClickListener(v -> {
            // The selection can change only while stopped, because stop and volume requests send
            // the current ids with the running operationId.
            if (playStatus == PlayStatus.STOP) {
                Bundle bundle = new Bundle();
                // Passing the current lists lets the chooser mark them as checked; these keys
                // match the ones it reads.
                bundle.putParcelableArrayList("extra_data_id", deviceInfoList);
                bundle.putParcelableArrayList("code", deviceGroupInfoList);
                openActivityForResult(ChooseDeviceActivity.class, bundle, CHOOSE_DEVICE);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
            } else {
                T.s(R.string.str_please_stop_play_first);
            }
        });
        seekBarVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                ((TextView) findViewById(R.id.tv_volume)).setText(String.valueOf(seekBar.getProgress()));
                if (playStatus == PlayStatus.PLAYING) {
                    Http.post(API.RECORD_VOLUME, null, data -> {
                    }, "deviceIds", text(deviceIds), "codes", text(codes), "operationId", operationId, "volume", seekBar.getProgress());
                }
            }
        });
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * 停止时返回即关闭；播放中回到广播中心，录音继续播放
     */
    @Override
    public void onBackPressed() {
        if (playStatus == PlayStatus.STOP) {
            // finishAndRemoveTask also removes the task from recents. While playing, the screen
            // stays and BroadcastActivity opens on top, so leaving does not stop playback.
            finishAndRemoveTask();
        } else {
            openActivity(BroadcastActivity.class);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void play() {
        // Both builders are null only when nothing is chosen. An empty area list alone still
        // plays, because the devices' builder is set.
        if (deviceIds == null && codes == null) {
            T.s(R.string.str_please_select_a_broadcast_terminal);
        } else if (playStatus == PlayStatus.PLAYING) {
            Http.post(API.RECORD_STOP, this, data -> {
            }, "deviceIds", text(deviceIds), "codes", text(codes), "operationId", operationId, "type", 3);
        } else {
            // Each play gets a new id, so replies about an earlier play no longer match and are
            // ignored.
            operationId = Utils.getOperationId();
            PlayPresenter.sendPush(operationId, text(deviceIds), "playStatus");
            Http.post(API.RECORD_PLAY, this, data -> {
                    }, "url", info.getUrl(), "recordingName", info.getRecordingName(), "deviceIds", text(deviceIds),
                    "codes", text(codes), "operationId", operationId, "volume", seekBarVolume.getProgress());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMsgReponseEvent event) {
        // Example: a message with socketType playStatus, the current operationId and operationType
        // play moves STOP to PLAYING. The same message again changes nothing, because each case
        // first checks that the state is not already the target.
        JsonObject jo = JsonParser.parseString(event.msg).getAsJsonObject();
        if (!jo.has("operationId") || !"playStatus".equals(jo.get("socketType").getAsString())
                || !jo.get("operationId").getAsString().equals(operationId)) {
            return;
        }
        switch (jo.get("operationType").getAsString()) {
            case "play":
                if (playStatus != PlayStatus.PLAYING) {
                    T.s(R.string.str_start_play);
                    playStatus = PlayStatus.PLAYING;
                    ((AnimationDrawable) ivPlayAnim.getDrawable()).start();
                    ivPlay.setImageResource(R.drawable.ic_broadcast_stop);
                    // The opposite sticky event is removed first, so a subscriber that registers
                    // later gets only the current state.
                    EventBus.getDefault().removeStickyEvent(StopPlayRecordEvent.class);
                    EventBus.getDefault().postSticky(new StartPlayRecordEvent());
                }
                break;
            case "stop":
            // None is handled the same as stop.
            case "None":
                if (playStatus != PlayStatus.STOP) {
                    playStatus = PlayStatus.STOP;
                    ((AnimationDrawable) ivPlayAnim.getDrawable()).stop();
                    ivPlay.setImageResource(R.drawable.ic_broadcast_play);
                    EventBus.getDefault().removeStickyEvent(StartPlayRecordEvent.class);
                    EventBus.getDefault().postSticky(new StopPlayRecordEvent());
                    T.s(R.string.str_stop_play);
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data, for example after leaving the chooser by its back button, which sets no result,
        // keeps the previous selection.
        if (data == null || requestCode != CHOOSE_DEVICE) {
            return;
        }
        deviceInfoList = data.getParcelableArrayListExtra("extra_data");
        deviceGroupInfoList = data.getParcelableArrayListExtra("code");
        // The lists are never left null, because showDeviceNum and the chooser bundle read them.
        if (deviceInfoList == null) {
            deviceInfoList = new ArrayList<>();
        }
        if (deviceGroupInfoList == null) {
            deviceGroupInfoList = new ArrayList<>();
        }
        // Rebuilt from scratch. Example: devices d1 and d2 give "d1,d2", and an empty list leaves
        // deviceIds null, which play treats as no devices chosen.
        deviceIds = null;
        for (DeviceInfo device : deviceInfoList) {
            deviceIds = deviceIds == null ? new StringBuilder(device.getDeviceId()) : deviceIds.append(",").append(device.getDeviceId());
        }
        codes = null;
        for (DeviceGroupInfo group : deviceGroupInfoList) {
            codes = codes == null ? new StringBuilder(group.getCode()) : codes.append(",").append(group.getCode());
        }
        showDeviceNum();
    }

    private void showDeviceNum() {
        int groups = deviceGroupInfoList.size(), devices = deviceInfoList.size();
        // Example: 2 areas and no devices use the area-only format with 2. Zero of both falls
        // through to the combined format, which shows both counts.
        if (groups > 0 && devices == 0) {
            tvDeviceNum.setText(getString(R.string.str_format_device_num_area, groups));
        } else if (devices > 0 && groups == 0) {
            tvDeviceNum.setText(getString(R.string.str_format_device_num_device, devices));
        } else {
            tvDeviceNum.setText(getString(R.string.str_format_device_num, groups, devices));
        }
    }

    /**
     * Null becomes an empty string, so the requests and the push always get a string.
     */
    private static String text(StringBuilder ids) {
        return ids == null ? "" : ids.toString();
    }
}
