/*
 * Drives a text-to-speech broadcast screen: the user picks target devices and areas, a repeat
 * count, a voice and a volume, then starts, pauses, resumes or stops playback of one text passed
 * in the launching intent. Button handlers send requests through the presenter. The resulting
 * state change arrives later as a socket message on the EventBus, and is accepted only if it
 * carries the operation id created when playback started from STOP. playStatus decides which
 * controls may be used. The device and area selection lives in static fields, so it outlives a
 * single instance of this screen and is rebuilt from the chooser's result.
 */
package com.cymerex.app.ui.activity.broadcast.text;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cymerex.app.R;
import com.cymerex.app.event.SocketMsgReponseEvent;
import com.cymerex.app.event.StartPlayTextEvent;
import com.cymerex.app.event.StopPlayTextEvent;
import com.cymerex.app.mvp.contract.broadcast.TextPlayContract;
import com.cymerex.app.mvp.model.ChooseInfo;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.PlayStatus;
import com.cymerex.app.mvp.model.TextInfo;
import com.cymerex.app.mvp.model.VoiceInfo;
import com.cymerex.app.mvp.presenter.broadcast.TextPlayPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.cymerex.app.view.AbstractChooseDialog;
import com.cymerex.app.view.AbstractChoosePlayNumDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the contract's view callbacks so the presenter can deliver the voice list, stop
 * results and progress-dialog requests.
 */
public class TextPlayActivity extends BaseActivity implements TextPlayContract.View {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_play_anim)
    ImageView ivPlayAnim;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_play_num)
    TextView tvPlayNum;
    @BindView(R.id.layout_play_num)
    LinearLayout layoutPlayNum;
    @BindView(R.id.seek_bar_volume)
    IndicatorSeekBar seekBarVolume;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.tv_text_name)
    TextView tvTextName;
    @BindView(R.id.tv_audio_person)
    TextView tvAudioPerson;

    /**
     * Devices chosen in the chooser. Being static, a new instance of this screen starts with the
     * last selection, and initView shows its count.
     */
    public static ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();

    /**
     * Comma-joined device ids built from deviceInfoList in onActivityResult. Null means no device
     * is selected, which the play and close handlers check; it is sent as an empty string when
     * null.
     */
    public static StringBuilder deviceIds = null;


    /**
     * Comma-joined area codes built the same way from deviceGroupInfoList; null when no area is
     * selected.
     */
    public static StringBuilder codes = null;

    public static ArrayList<DeviceGroupInfo> deviceGroupInfoList = new ArrayList<>();

    //播放的文本
    private TextInfo.ChildListBean.TextSourceListBean playTextInfo;
    /**
     * Repeat count sent with each play request; starts at 1 and is changed only through the count
     * dialog while stopped.
     */
    private int playNum = 1;
    private TextPlayPresenter presenter = new TextPlayPresenter(this);
    /**
     * Request code for the device chooser, matched in onActivityResult.
     */
    private final int CHOOSE_DEVICE = 1001;
    /**
     * Changed only in onMessageEvent and pushStopPlayResult, never directly by a button press, so
     * the UI follows the server's replies.
     */
    private PlayStatus playStatus = PlayStatus.STOP;
    /**
     * Selected voice. It stays null until the voice list arrives, and in that case play requests
     * send a fixed default voice value instead.
     */
    private ChooseInfo playPerson;

    private List<VoiceInfo> voiceInfoList = new ArrayList<>();
    /**
     * Id of the current playback session. It is created when play starts from STOP and reused for
     * pause, resume, volume and stop requests, and for filtering socket replies.
     */
    private String operationId;
    /**
     * Raw Y of the last touch-down, compared with the touch-up Y to detect an upward swipe.
     */
    private int downY;
    @Override
    public void onBackPressed() {
        //停止播放状态则直接退出
        if (playStatus == PlayStatus.STOP) {
            finishAndRemoveTask();
        } else {
            openActivity(BroadcastActivity.class);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed instance no longer receives
        // socket events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMsgReponseEvent event) {
        JsonObject jsonObject = new JsonParser().parse(event.msg).getAsJsonObject();
        String socketType = jsonObject.get("socketType").getAsString();
        if ("playStatus".equals(socketType)) {
            //过滤掉非本次操作id的回调
            if (!jsonObject.get("operationId").getAsString().equals(operationId)) {
                return;
            }
            String operationType = jsonObject.get("operationType").getAsString();

            // Fetched before the switch so the play and pause cases can start or stop the playing
            // animation.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivPlayAnim.getDrawable();

            // Any reply for this operation closes the progress dialog, including an operationType
            // that matches no case below.
            dismissProgressDialog();

            switch (operationType) {
                case "play":
                    // The start toast appears only on the move into PLAYING, so a repeated play
                    // reply stays silent.
                    if (playStatus != PlayStatus.PLAYING) {
                        T.s(R.string.str_start_play);
                    }
                    playStatus = PlayStatus.PLAYING;
                    animationDrawable.start();
                    ivPlay.setImageResource(R.drawable.ic_broadcast_pause);
                    // Tells other subscribers which text is now playing.
                    EventBus.getDefault().post(new StartPlayTextEvent(playTextInfo));
                    break;
                case "pause":
                    playStatus = PlayStatus.PAUSE;
                    animationDrawable.stop();
                    ivPlay.setImageResource(R.drawable.ic_broadcast_play);
                    T.s(R.string.str_paused);
                    break;
                case "stop":
                // Both stop and None are handled as a stop result; pushStopPlayResult does nothing
                // if the state is already STOP.
                case "None":
                    pushStopPlayResult();
                    break;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                int upY = (int) event.getRawY();
                //上滑距离大于50且按下时间小于2秒则打开设备选择
                if (System.currentTimeMillis() - downTime < 2000
                        && (downY - upY > 50)) {
                    if (playStatus == PlayStatus.STOP) {
                        chooseDevice();
                    } else {
                        T.s(R.string.str_please_stop_play_first);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Time of the last touch-down in milliseconds, paired with downY.
     */
    private long downTime;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_text_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; socket replies arrive only between the
        // two.
        EventBus.getDefault().register(this);
        //界面可能从选择设备界面过来,因此listsize大于0
        if (deviceGroupInfoList.size() > 0 && deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num),
                    deviceGroupInfoList.size(), deviceInfoList.size()));
        } else if (deviceGroupInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_area),
                    deviceGroupInfoList.size()));
        } else if (deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_device),
                    deviceInfoList.size()));
        } else {
            // With both lists empty, the combined format shows both counts as 0.
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num),
                    deviceGroupInfoList.size(), deviceInfoList.size()));
        }


        tvPlayNum.setText(String.valueOf(playNum));
        // The text to play comes from the extra_data parcelable. If it is absent, playTextInfo
        // stays null and the play button refuses to start.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            playTextInfo = bundle.getParcelable("extra_data");
            if (playTextInfo != null) {
                tvTextName.setText(playTextInfo.getTextName());
            }
        }

        //滑动条回调
        seekBarVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The volume label updates only when the drag ends, not while seeking.
                tvVolume.setText(String.valueOf(seekBarVolume.getProgress()));
                //如果在播放时变了音量则发送修改音量的请求
                if (playStatus == PlayStatus.PLAYING) {
                    String deviceIdStr = "";
                    if (deviceIds != null) {
                        deviceIdStr = deviceIds.toString();
                    }
                    String codeStr = "";
                    if (codes != null) {
                        codeStr = codes.toString();
                    }
                    // Sent with the current operationId so the change applies to the running
                    // session. While paused or stopped, the new value is only sent with the next
                    // play request.
                    presenter.changeVolume(seekBarVolume.getProgress(),
                            deviceIdStr, codeStr, operationId);
                }
            }
        });

        // Fetched when the screen starts; showVoiceList sets the default voice when the list
        // arrives.
        presenter.getVoiceList();
    }


    /**
     * 选择设备
     */
    private void chooseDevice() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data_id", deviceInfoList);
        bundle.putParcelableArrayList("code", deviceGroupInfoList);
        openActivityForResult(ChooseDeviceActivity.class, bundle, CHOOSE_DEVICE);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
    }

    /**
     * 选择播放次数
     */
    private void choosePlayNum() {
        // The dialog opens at the current count. playNum and its label change only in confirm.
        new AbstractChoosePlayNumDialog(this, getString(R.string.str_play_num), playNum) {

            @Override
            protected void confirm(int pickerNumber) {
                playNum = pickerNumber;
                tvPlayNum.setText(String.valueOf(playNum));
            }
        }.show();
    }

    /**
     * 选择播放角色
     */
    private void choosePlayPerson() {
        // An empty list triggers a fetch, but the dialog below is built from the list as it is
        // now, so its entries depend on whether showVoiceList has already run.
        if (voiceInfoList.size() == 0) {
            presenter.getVoiceList();
        }
        List<ChooseInfo> audioPersonList = new ArrayList<>();
        List<Integer> audioPersonListSelector = new ArrayList<>();

        for (int i = 0; i < voiceInfoList.size(); i++) {
            ChooseInfo chooseInfo = new ChooseInfo(voiceInfoList.get(i).getItemName(),
                    voiceInfoList.get(i).getItemId(),
                    voiceInfoList.get(i).getItemValue());
            // Marks the index whose id matches the current voice, so the dialog opens with it
            // selected.
            if (playPerson != null && playPerson.getId() == voiceInfoList.get(i).getItemId()) {
                audioPersonListSelector.add(i);
            }
            audioPersonList.add(chooseInfo);
        }

        new AbstractChooseDialog(this, getString(R.string.str_audio_person),
                audioPersonList, audioPersonListSelector, false) {
            @Override
            protected void confirm(List<Integer> mChooseList) {
                // Only the first chosen index is used.
                playPerson = audioPersonList.get(mChooseList.get(0));
                tvAudioPerson.setText(playPerson.getName());
            }
        }.show();
    }


    /**
     * Sends the request that matches playStatus. From STOP, a new operationId is created and a
     * playStatus push is sent, then control falls through into the PAUSE case to send play. PAUSE
     * resumes with play under the same id, and PLAYING sends pausePlay. Volume, count, text and
     * voice go with every request. The state changes only when the socket reply arrives. Callers
     * must ensure playTextInfo is non-null; the iv_play handler checks this.
     */
    private void pushPlay() {
        String deviceIdStr = "";
        if (deviceIds != null) {
            deviceIdStr = deviceIds.toString();
        }
        String codeStr = "";
        if (codes != null) {
            codeStr = codes.toString();
        }
        switch (playStatus) {
            case STOP:
                // A fresh id for each session means onMessageEvent rejects replies from earlier
                // sessions.
                operationId = Utils.getOperationId();
                presenter.sendPush(operationId, deviceIdStr, "playStatus");

            case PAUSE:
                presenter.pushPlay(deviceIdStr, codeStr, operationId, seekBarVolume.getProgress(),
                        playNum, playTextInfo.getTextContent(),
                        playPerson == null ? "xiaoyan" : playPerson.getItemValue(), "play",
                        playTextInfo.getTextSourceId());
                break;
            case PLAYING:
                presenter.pushPlay(deviceIdStr, codeStr, operationId, seekBarVolume.getProgress(),
                        playNum, playTextInfo.getTextContent(),
                        playPerson == null ? "xiaoyan" : playPerson.getItemValue(), "pausePlay",
                        playTextInfo.getTextSourceId());
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_close, R.id.layout_play_num, R.id.iv_play, R.id.tv_device_num,
            R.id.tv_audio_person, R.id.tv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_close:
            case R.id.tv_close:
                String deviceIdStr = "";
                if (deviceIds != null) {
                    deviceIdStr = deviceIds.toString();
                }
                String codeStr = "";
                if (codes != null) {
                    codeStr = codes.toString();
                }
                //设备和区域都为空则不发送停止
                if (deviceIds != null || codes != null) {
                    // Stop is sent only for an active session, using its operationId. playStatus
                    // becomes STOP later, through pushStopPlayResult.
                    if (playStatus == PlayStatus.PLAYING
                            || playStatus == PlayStatus.PAUSE) {
                        presenter.pushStop(deviceIdStr, codeStr, operationId, 1);
                    }
                }
                break;
            case R.id.iv_play:
                // Play needs at least one device or area and a text.
                if (deviceIds == null && codes == null) {
                    T.s(getString(R.string.str_please_select_a_broadcast_terminal));
                    return;
                }
                if (playTextInfo == null) {
                    T.s(getString(R.string.str_no_text_selected));
                    return;
                }
                pushPlay();
                break;
            case R.id.layout_play_num:
                // Count, voice and targets can be changed only while stopped, because a running
                // session was started with the old values.
                if (playStatus == PlayStatus.STOP) {
                    choosePlayNum();
                } else {
                    T.s(R.string.str_please_stop_play_first);
                }
                break;
            case R.id.tv_audio_person:
                if (playStatus == PlayStatus.STOP) {
                    choosePlayPerson();
                } else {
                    T.s(R.string.str_please_stop_play_first);
                }
                break;
            case R.id.tv_device_num:
                if (playStatus == PlayStatus.STOP) {
                    chooseDevice();
                } else {
                    T.s(R.string.str_please_stop_play_first);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pushPlayResult(String result) {

    }

    @Override
    public void showVoiceList(List<VoiceInfo> voiceInfoList) {
        // Replaces the list and resets the voice to its first entry. An empty list leaves the
        // previous choice in place.
        this.voiceInfoList = voiceInfoList;
        if (this.voiceInfoList.size() > 0) {
            playPerson = new ChooseInfo(this.voiceInfoList.get(0).getItemName(),
                    this.voiceInfoList.get(0).getItemId(),
                    this.voiceInfoList.get(0).getItemValue());
            tvAudioPerson.setText(playPerson.getName());
        }
    }

    @Override
    public void pushStopPlayResult() {
        // The guard makes repeated stop reports, whether from the presenter or the socket, produce
        // only one toast and one StopPlayTextEvent.
        if (playStatus != PlayStatus.STOP) {
            playStatus = PlayStatus.STOP;
            ((AnimationDrawable) ivPlayAnim.getDrawable()).stop();

            ivPlay.setImageResource(R.drawable.ic_broadcast_play);
            EventBus.getDefault().post(new StopPlayTextEvent(playTextInfo));
            T.s(R.string.str_stop_play);
        }

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择完设备过来的
        if (data != null && requestCode == CHOOSE_DEVICE) {
            // Empties the previous list object before the field is pointed at the returned list.
            deviceInfoList.clear();
            deviceInfoList = Utils.orEmpty(data.getParcelableArrayListExtra("extra_data"));
            deviceGroupInfoList = Utils.orEmpty(data.getParcelableArrayListExtra("code"));

            // If both returned lists are empty, the label shows 0 areas and 0 devices.
            if (deviceGroupInfoList.size() > 0 && deviceInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num),
                        deviceGroupInfoList.size(), deviceInfoList.size()));
            } else if (deviceGroupInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_area),
                        deviceGroupInfoList.size()));
            } else if (deviceInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_device),
                        deviceInfoList.size()));
            } else {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
            }

            // Rebuilds the comma-joined string. Devices with ids 3 and 7 give "3,7". An empty list
            // leaves the field null, which the play handler treats as no selection.
            deviceIds = null;
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (deviceIds == null) {
                    deviceIds = new StringBuilder();
                    deviceIds.append(deviceInfo.getDeviceId());
                } else {
                    deviceIds.append(",").append(deviceInfo.getDeviceId());
                }
            }


            // Area codes are joined the same way, so both fields being null means nothing is
            // selected.
            codes = null;
            for (DeviceGroupInfo deviceGroupInfo : deviceGroupInfoList) {
                if (codes == null) {
                    codes = new StringBuilder();
                    codes.append(deviceGroupInfo.getCode());
                } else {
                    codes.append(",").append(deviceGroupInfo.getCode());
                }
            }
        }
    }
}
