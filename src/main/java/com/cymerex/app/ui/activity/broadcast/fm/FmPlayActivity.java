/*
 * Screen that plays one FM source on a chosen set of broadcast devices and device groups, and lets
 * the user stop it, change its volume and pick targets. The chosen devices and groups sit in
 * static fields, so they outlive the activity. onActivityResult refills them from
 * ChooseDeviceActivity and folds them into the comma-joined deviceIds and codes strings that the
 * play, stop and volume calls send. Requests go through FmPlayPresenter, but the on-screen play
 * state changes only when a socket event carries the current operationId, or when fmStopSuccess is
 * called. Each change to or from playing swaps a sticky StartPlayFmEvent or StopPlayFmEvent on
 * EventBus.
 */
package com.cymerex.app.ui.activity.broadcast.fm;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.cymerex.app.event.SocketMsgReponseEvent;
import com.cymerex.app.event.StartPlayFmEvent;
import com.cymerex.app.event.StopPlayFmEvent;
import com.cymerex.app.mvp.contract.broadcast.FmPlayContract;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.FmInfo;
import com.cymerex.app.mvp.model.PlayStatus;
import com.cymerex.app.mvp.presenter.broadcast.FmPlayPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FmPlayActivity extends BaseActivity implements FmPlayContract.View {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_play_anim)
    ImageView ivPlayAnim;
    @BindView(R.id.seek_bar_volume)
    IndicatorSeekBar seekBarVolume;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.tv_fm_name)
    TextView tvFmName;
    private FmPlayPresenter presenter = new FmPlayPresenter(this);

    /**
     * Comma-joined device ids of the current selection, or null when no single device is chosen;
     * static, so every instance shares it and it survives leaving and reopening the screen.
     */
    public static StringBuilder deviceIds;
    /**
     * Comma-joined group codes, built the same way as deviceIds from deviceGroupInfoList; null
     * when no group is chosen.
     */
    public static StringBuilder codes;
    /**
     * Selected devices; handed to ChooseDeviceActivity as the starting selection and used for the
     * device count label.
     */
    public static ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * Request code that lets onActivityResult recognise the reply from ChooseDeviceActivity.
     */
    private final int CHOOSE_DEVICE = 1001;
    //按下时的Y坐标
    private int downY;
    //按下时间
    private long downTime;

    //播放的节目信息
    private FmInfo.ChildListBean.FmSourceListBean fmInfo;

    /**
     * Starts at STOP, becomes PLAYING or PAUSE only on a matching socket reply, and returns to
     * STOP in fmStopSuccess. It decides whether the play button starts or stops, whether volume
     * changes are sent and whether targets may be changed.
     */
    private PlayStatus playStatus = PlayStatus.STOP;
    //操作ID,若操作ID不一致,则不做处理
    private String operationId;

    /**
     * Selected device groups; static like deviceInfoList and sent to the chooser under the "code"
     * key.
     */
    public static ArrayList<DeviceGroupInfo> deviceGroupInfoList = new ArrayList<>();

    @Override
    public int getLayoutResource() {
        return R.layout.activity_fm_play;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so socket events stop reaching this instance
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // When stopped the task is closed; while playing or paused it opens BroadcastActivity
        // instead, and no stop request is sent.
        if (playStatus == PlayStatus.STOP) {
            finishAndRemoveTask();
        } else {
            openActivity(BroadcastActivity.class);
        }
        // The slide-out transition is applied in both branches.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here so socket replies can reach onMessageEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Picks the label format by which lists are non-empty: 2 groups and 3 devices use the
        // combined format with (2, 3), and 2 groups alone use the area format. With nothing
        // selected the combined format shows both counts as zero.
        if (deviceGroupInfoList.size() > 0 && deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
        } else if (deviceGroupInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_area), deviceGroupInfoList.size()));
        } else if (deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_device), deviceInfoList.size()));
        } else {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //频道
            fmInfo = (FmInfo.ChildListBean.FmSourceListBean) bundle.getSerializable("extra_data");
            if (fmInfo != null) {
                tvFmName.setText(fmInfo.getFmSourceName());
            }
        }
        seekBarVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The label updates on every release, but the volume is sent only while PLAYING;
                // otherwise the bar's progress becomes the starting volume of the next play.
                tvVolume.setText(String.valueOf(seekBarVolume.getProgress()));
                if (playStatus == PlayStatus.PLAYING) {
                    String devices = "";
                    if (deviceIds != null) {
                        devices = deviceIds.toString();
                    }
                    String codeIds = "";
                    if (codes != null) {
                        codeIds = codes.toString();
                    }
                    // Reuses the operationId of the current play so the reply passes the filter in
                    // onMessageEvent.
                    presenter.changeVolume(seekBarVolume.getProgress(), devices, codeIds, operationId);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMsgReponseEvent event) {
        // Messages whose socketType is not "playStatus" fall through to the default branch and are
        // ignored.
        JsonObject jsonObject = new JsonParser().parse(event.msg).getAsJsonObject();
        String socketType = jsonObject.get("socketType").getAsString();
        switch (socketType) {
            case "playStatus":
                // Replies not tagged with the operationId of the latest play are dropped, so an
                // old reply cannot change the current state.
                if (!jsonObject.get("operationId").getAsString().equals(operationId)) {
                    return;
                }
                String operationType = jsonObject.get("operationType").getAsString();
                // A matching reply also closes the progress dialog, whatever its operation type.
                dismissProgressDialog();
                switch (operationType) {
                    case "play":
                        // The toast appears only on the change into PLAYING, so repeated play
                        // replies do not repeat it.
                        if (playStatus != PlayStatus.PLAYING) {
                            T.s(R.string.str_start_play);
                        }
                        playStatus = PlayStatus.PLAYING;
                        ((AnimationDrawable) ivPlayAnim.getDrawable()).start();
                        ivPlay.setImageResource(R.drawable.ic_broadcast_stop);
                        // The stop sticky is removed before the start sticky is posted, so later
                        // subscribers find only the current state.
                        EventBus.getDefault().removeStickyEvent(StopPlayFmEvent.class);
                        EventBus.getDefault().postSticky(new StartPlayFmEvent(fmInfo));
                        break;
                    case "pause":
                        playStatus = PlayStatus.PAUSE;
                        ((AnimationDrawable) ivPlayAnim.getDrawable()).stop();
                        ivPlay.setImageResource(R.drawable.ic_broadcast_play);
                        break;
                    case "stop":
                    case "None":
                        // The guard keeps a second stop reply, or one arriving after fmStopSuccess
                        // has already run, from repeating the toast and the sticky swap.
                        if (playStatus != PlayStatus.STOP) {
                            fmStopSuccess();
                        }
                        break;
                    default:
                }
                break;
            default:
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the gesture is measured the same anywhere on
                // the screen.
                downY = (int) event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                int upY = (int) event.getRawY();
                long currentTime = System.currentTimeMillis();
                // A gesture counts if it ends within 2000 ms of the press and rises more than 50
                // px. For example, down at y=900 and up at y=820 after one second gives 80 > 50
                // and opens the chooser, while a slower drag or a downward swipe does nothing.
                if (currentTime - downTime < 2000) {
                    //手指向上滑动大于50px时启动选择设备
                    if (downY - upY > 50) {
                        if (playStatus == PlayStatus.STOP) {
                            chooseDevice();
                        } else {
                            T.s(R.string.str_please_stop_play_first);
                        }
                    }
                }
                break;
            default:
        }
        // Returning true for every action keeps the gesture's later events, up to ACTION_UP,
        // coming to this method.
        return true;
    }

    private void chooseDevice() {
        // The current selection goes out under "extra_data_id" and "code"; the result is read back
        // under "extra_data" and "code".
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data_id", deviceInfoList);
        bundle.putParcelableArrayList("code", deviceGroupInfoList);
        openActivityForResult(ChooseDeviceActivity.class, bundle, CHOOSE_DEVICE);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.tv_device_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_back:
                onBackPressed();
                break;
            //播放广播
            case R.id.iv_play:
                // Both null means nothing is chosen, because each builder exists only after at
                // least one entry was appended.
                if (deviceIds == null && codes == null) {
                    T.s(getString(R.string.str_please_select_a_broadcast_terminal));
                    return;
                }
                if (fmInfo == null) {
                    T.s(getString(R.string.str_no_text_selected));
                    return;
                }
                String selectDeviceIds = "";
                if (deviceIds != null) {
                    selectDeviceIds = deviceIds.toString();
                }
                String codeIds = "";
                if (codes != null) {
                    codeIds = codes.toString();
                }
                // Each new play gets a fresh operationId, so replies to earlier plays fail the
                // filter; stopping reuses the current id so its reply is accepted. sendPush
                // receives only the device ids, not the group codes.
                if (playStatus != PlayStatus.PLAYING) {
                    operationId = Utils.getOperationId();
                    presenter.sendPush(operationId, selectDeviceIds, "playStatus");
                    presenter.playFm(this, fmInfo.getFmSourceId(), selectDeviceIds, codeIds, operationId, seekBarVolume.getProgress());
                } else {
                    //停止播放
                    presenter.stopFm(selectDeviceIds, codeIds, operationId, 4);
                }
                break;
            //选择设备
            case R.id.tv_device_num:
                // Targets may be changed only while stopped, the same rule as the swipe gesture.
                if (playStatus == PlayStatus.STOP) {
                    chooseDevice();
                } else {
                    T.s(R.string.str_please_stop_play_first);
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data replaces the selection, whatever its result code.
        if (data != null) {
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
                // Reset to null first so an empty selection leaves null, which onViewClicked
                // treats as nothing chosen; devices with ids 3 and 7 give "3,7".
                deviceIds = null;
                for (DeviceInfo deviceInfo : deviceInfoList) {
                    if (deviceIds == null) {
                        deviceIds = new StringBuilder();
                        deviceIds.append(deviceInfo.getDeviceId());
                    } else {
                        deviceIds.append(",").append(deviceInfo.getDeviceId());
                    }
                }

                if (deviceGroupInfoList != null) {
                    // Built the same way as deviceIds: codes A and B give "A,B", and no groups
                    // leave null.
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
    }

    @Override
    public void fmPlaySuccess() {

    }

    @Override
    public void fmStopSuccess() {
        // Reached from the presenter through the contract and from a "stop" or "None" socket
        // reply. It resets the state and animation and swaps the sticky events so that
        // StopPlayFmEvent is the one kept.
        playStatus = PlayStatus.STOP;
        ((AnimationDrawable) ivPlayAnim.getDrawable()).stop();
        ivPlay.setImageResource(R.drawable.ic_broadcast_play);
        EventBus.getDefault().removeStickyEvent(StartPlayFmEvent.class);
        EventBus.getDefault().postSticky(new StopPlayFmEvent(fmInfo));
        T.s(R.string.str_stop_play);
    }

    /**
     * Progress hooks for the presenter that delegate to BaseActivity's dialog; a matching socket
     * reply also closes the dialog.
     */
    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }
}
