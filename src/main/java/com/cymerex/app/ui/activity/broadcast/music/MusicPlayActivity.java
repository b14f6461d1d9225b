/*
 * Drives playback of a music play list on selected broadcast devices and device groups. The
 * selection lives in static lists, which are joined into comma-separated id and code strings. User
 * actions (play, pause, stop, previous/next, play mode, volume) become presenter requests tagged
 * with an operationId. A fresh operationId is created only when playback starts from STOP, and
 * every later request reuses it. Socket replies arrive through EventBus. Replies carrying another
 * operationId are dropped, and the rest drive playStatus, the animation and the play list
 * fragment, so the screen state follows the server rather than the buttons pressed.
 */
package com.cymerex.app.ui.activity.broadcast.music;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cymerex.app.R;
import com.cymerex.app.event.SocketMsgReponseEvent;
import com.cymerex.app.event.StartPlayMusicEvent;
import com.cymerex.app.event.StopPlayMusicEvent;
import com.cymerex.app.mvp.contract.OnInputDialogClickListener;
import com.cymerex.app.mvp.contract.broadcast.MusicPlayContract;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.MusicInfo;
import com.cymerex.app.mvp.model.PlayStatus;
import com.cymerex.app.mvp.presenter.broadcast.MusicPlayPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.ui.fragment.broadcast.music.MusicListFragment;
import com.cymerex.app.ui.fragment.broadcast.music.PlayMusicListFragment;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.L;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayActivity extends BaseActivity implements MusicPlayContract.View {

    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    private MusicPlayPresenter presenter = new MusicPlayPresenter(this);
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_play_list)
    ImageView ivPlayList;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_play_last)
    ImageView ivPlayLast;
    @BindView(R.id.iv_play_next)
    ImageView ivPlayNext;
    @BindView(R.id.iv_play_type)
    ImageView ivPlayType;
    @BindView(R.id.iv_play_anim)
    ImageView ivPlayAnim;
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.seek_bar_volume)
    IndicatorSeekBar seekBarVolume;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    /**
     * Static, so the selection is shared by every instance of this screen and survives it being
     * recreated; these lists are passed to and replaced from the device chooser.
     */
    public static ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * Comma-joined device ids rebuilt in onActivityResult; it stays null when no single device is
     * selected, and the guards treat deviceIds and codes both null as no terminal chosen.
     */
    public static StringBuilder deviceIds;
    /**
     * Comma-joined group codes, built the same way as deviceIds; null when no group is selected.
     */
    public static StringBuilder codes = null;
    public static ArrayList<DeviceGroupInfo> deviceGroupInfoList = new ArrayList<>();
    /**
     * Set only in pushPlay when playing starts from STOP; before that it is null, and
     * String.equals(null) is false, so every playStatus reply is ignored until the first play.
     */
    private String operationId;
    private final int CHOOSE_DEVICE = 1001;
    /**
     * Id of the track last reported as playing; reset to empty on stop so the first play reply
     * after a stop is never taken as a duplicate.
     */
    private String lastSysSourceId = "";
    /**
     * Created in initView only when the launching intent carries extras; the click handlers and
     * reply handling call it directly.
     */
    private PlayMusicListFragment playMusicListFragment;
    public List<MusicInfo.ChildListBean.SysSourceListBean> playMusicList = new ArrayList<>();
    /**
     * Changed only by socket replies and stopPlayMusicSuccess, never when a request is sent, so
     * the buttons act on the last confirmed state.
     */
    public PlayStatus playStatus = PlayStatus.STOP;

    @Override
    public void onBackPressed() {
        // When stopped the whole task is finished; while playing or paused the broadcast screen is
        // opened instead, so playback controls stay reachable.
        if (playStatus == PlayStatus.STOP) {
            this.finishAndRemoveTask();
        } else {
            openActivity(BroadcastActivity.class);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_music_play;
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
    public void playMusicSuccess(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the list fragment's static play flag and undoes the EventBus registration made in
        // initView.
        MusicListFragment.isPlay = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMsgReponseEvent response) {
        L.e("当前operationId=" + operationId);
        // Only messages whose socketType is playStatus are handled, and only those for the current
        // operationId; the progress dialog closes once such a reply is matched.
        JsonObject jsonObject = new JsonParser().parse(response.msg).getAsJsonObject();
        String socketType = jsonObject.get("socketType").getAsString();
        if ("playStatus".equals(socketType)) {
            if (!jsonObject.get("operationId").getAsString().equals(operationId))
                return;
            String operationType = jsonObject.get("operationType").getAsString();
            dismissProgressDialog();
            // An operationType other than the four known ones leaves type at -1, so nothing
            // changes beyond closing the dialog.
            int type = -1;
            switch (operationType) {
                case "play":
                    type = 0;
                    break;
                case "pause":
                    type = 1;
                    break;
                case "stop":
                    type = 2;
                    break;
                case "None":
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                    // Example: while paused, a play reply with sysSourceId "42" shows the start
                    // toast and records "42". If the entry with id 42 is at position 3, the status
                    // becomes PLAYING, the animation starts, the icon turns to pause, a sticky
                    // start event is posted and the fragment highlights row 3. The same id
                    // repeated while PLAYING returns at the next check.
                    String sysSourceId = jsonObject.get("sysSourceId").getAsString();
                    if (playStatus != PlayStatus.PLAYING) {
                        T.s(R.string.str_start_play);
                    }
                    if (lastSysSourceId.equals(sysSourceId) && playStatus == PlayStatus.PLAYING) {
                        return;
                    }
                    lastSysSourceId = sysSourceId;
                    int i = 0;
                    for (MusicInfo.ChildListBean.SysSourceListBean sysSourceListBean : playMusicList) {
                        // The first list entry, in list order, whose id equals the received id
                        // is taken as the current track, and i is its position. If nothing
                        // matches, the status and animation stay as they were.
                        if (sysSourceId.equals(String.valueOf(sysSourceListBean.getSysSourceId()))) {
                            if (playStatus != PlayStatus.PLAYING) {
                                playStatus = PlayStatus.PLAYING;
                                ((AnimationDrawable) ivPlayAnim.getDrawable()).start();
                                ivPlay.setImageResource(R.drawable.ic_broadcast_pause);
                                EventBus.getDefault().postSticky(new StartPlayMusicEvent());
                            }
                            // Dragging in the play list is turned off for the whole time a track
                            // plays and turned back on only in stopPlayMusicSuccess.
                            playMusicListFragment.setDrag(false);
                            playMusicListFragment.updatePlay(i);
                            tvMusicName.setText(sysSourceListBean.getSysSourceName());
                            break;
                        }
                        i++;
                    }
                    break;
                case 1:
                    // Pause is applied unconditionally, so a repeated pause reply toasts again.
                    playStatus = PlayStatus.PAUSE;
                    ((AnimationDrawable) ivPlayAnim.getDrawable()).stop();
                    ivPlay.setImageResource(R.drawable.ic_broadcast_play);
                    T.s(R.string.str_paused);

                    break;
                case 2:
                // Both stop and None end playback locally; stopPlayMusicSuccess ignores them when
                // already stopped.
                case 3:
                    stopPlayMusicSuccess();
                    break;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Label rule: groups and devices both present use the combined format, one kind alone uses
        // its own format, and neither present falls back to the combined format with 0 and 0.
        if (deviceGroupInfoList.size() > 0 && deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
        } else if (deviceGroupInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_area), deviceGroupInfoList.size()));
        } else if (deviceInfoList.size() > 0) {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_device), deviceInfoList.size()));
        } else {
            tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
        }
        if (bundle != null) {
            // The play list comes only from the launching intent; without extras it stays the
            // empty list set at the field.
            playMusicList = bundle.getParcelableArrayList("extra_data_play_list");
            playMusicListFragment = new PlayMusicListFragment();
        }
        seekBarVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            // Volume is sent only when the drag ends and only while PLAYING; a change made while
            // paused or stopped updates the label but is not sent until the next request carries
            // the bar's value.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                tvVolume.setText(String.valueOf(seekBarVolume.getProgress()));
                if (playStatus == PlayStatus.PLAYING) {
                    String ids = deviceIds != null ? deviceIds.toString() : "";
                    String code = codes != null ? codes.toString() : "";
                    presenter.changeVolume(seekBarVolume.getProgress(), ids, code, operationId);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private int downY;
    private long downTime;

    /**
     * Returns true for every event, so all touches reaching the activity are consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y grows downward, so downY minus upY is positive for an upward swipe.
                downY = (int) event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                int upY = (int) event.getRawY();
                // a quick upward swipe opens device selection
                if (System.currentTimeMillis() - this.downTime < 2000) {
                    // Example: down at 800, up at 700 within 2000 ms gives 100, above the 50 pixel
                    // threshold; a slower swipe or a shorter one does nothing.
                    if ((this.downY - upY) > 50) {
                        if (playStatus == PlayStatus.STOP) {
                            chooseDevice();
                        } else {
                            T.s(R.string.str_please_stop_play_first);
                        }
                    }

                }
                break;
        }
        return true;
    }

    private void chooseDevice() {
        Bundle bundle = new Bundle();
        // The current selection is handed to the chooser so it can preselect it; the result comes
        // back through onActivityResult with CHOOSE_DEVICE.
        bundle.putParcelableArrayList("extra_data_id", deviceInfoList);
        bundle.putParcelableArrayList("code", deviceGroupInfoList);
        openActivityForResult(ChooseDeviceActivity.class, bundle, CHOOSE_DEVICE);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
    }

    public void pushPlay(int startIndex, String playType) {
        // Play needs at least one device or group and a non-empty play list; otherwise a toast
        // explains and no request is sent.
        if (deviceIds == null && codes == null) {
            T.s(R.string.str_please_select_a_broadcast_terminal);
            return;
        }
        if (playMusicList.size() == 0) {
            T.s(R.string.str_please_add_music_after_operation);
            return;
        }
        String ids = deviceIds != null ? deviceIds.toString() : "";
        String code = codes != null ? codes.toString() : "";
        StringBuilder sourceIds = new StringBuilder();
        StringBuilder sourceNames = new StringBuilder();
        // Joins the play list's source ids in list order, comma separated; ids 5, 9 and 12 give
        // "5,9,12".
        for (MusicInfo.ChildListBean.SysSourceListBean sysSourceListBean : playMusicList) {
            if (Utils.isEmpty(sourceIds.toString())) {
                sourceIds.append(sysSourceListBean.getSysSourceId());
                sourceNames.append(sysSourceListBean.getSysSourceName());
            } else {
                sourceIds.append(",").append(sysSourceListBean.getSysSourceId());
                sourceNames.append(",").append(sysSourceListBean.getSysSourceName());
            }
        }
        switch (playType) {
            case "play":
                // Only a start from STOP opens a new operation: the new id is first subscribed to
                // playStatus pushes, then used for the play request, so its replies pass the
                // filter in onMessageEvent. Resuming from pause and pausing keep the existing id.
                if (playStatus == PlayStatus.STOP) {
                    operationId = Utils.getOperationId();
                    L.e("operationId=" + operationId);
                    presenter.sendPush(operationId, ids, "playStatus");
                }
                break;
            case "pausePlay":
                break;
        }


        // The presenter gets the whole list, the start index, the current volume and play mode,
        // the request type and the confirmed status; the screen itself changes only when the reply
        // arrives.
        presenter.pushPlay(this, sourceIds.toString(), ids, code, operationId, seekBarVolume.getProgress(), playMusicListFragment.getPlayMode(), startIndex, playType, playStatus);
    }

    /**
     * Jumps to one list entry within the current operation, sending both its source id and its
     * position; the highlight moves when the play reply names that id.
     */
    public void pushIndexPlay(int sysSourceId, int listId) {
        if (deviceIds == null && codes == null) {
            T.s(R.string.str_please_select_a_broadcast_terminal);
            return;
        }
        if (playMusicList.size() == 0) {
            T.s(R.string.str_please_add_music_after_operation);
            return;
        }
        String ids = deviceIds != null ? deviceIds.toString() : "";
        String code = codes != null ? codes.toString() : "";
        presenter.pushListIndexPlay(sysSourceId, ids, code, operationId, listId);
    }

    public void changePlayMode(int playMode) {

        // The icon follows the requested mode at once, even when stopped, where no request is sent
        // and the mode is applied with the next play.
        if (playMode == 1) {
            ivPlayType.setImageResource(R.drawable.ic_music_circle_play);
        } else {
            ivPlayType.setImageResource(R.drawable.ic_music_cycle_play);
        }
        if (playStatus == PlayStatus.STOP) return;
        if (deviceIds == null && codes == null) {
            T.s(getString(R.string.str_please_select_a_broadcast_terminal));
            return;
        }
        if (playMusicList.size() == 0) {
            T.s(R.string.str_please_add_music_after_operation);
            return;
        }
        String ids = deviceIds != null ? deviceIds.toString() : "";
        String code = codes != null ? codes.toString() : "";
        // Mode 2 while playing or paused asks for a play duration, with "2" prefilled, and sends
        // it parsed as an integer; every other case sends the mode with duration 0.
        if (playMode == 2 && (playStatus == PlayStatus.PLAYING || playStatus == PlayStatus.PAUSE)) {
            DialogUtils.showPlayDurationDialog(this, getString(R.string.str_set_play_duration), "2", new OnInputDialogClickListener() {
                @Override
                public void onConfirm(AlertDialog dialog, String result) {
                    dialog.dismiss();
                    presenter.pushChangePlayMode(ids, code, operationId, playMode, Integer.parseInt(result));

                    if (playMode == 1) {
                        ivPlayType.setImageResource(R.drawable.ic_music_circle_play);
                    } else {
                        ivPlayType.setImageResource(R.drawable.ic_music_cycle_play);
                    }
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                    if (playMode == 1) {
                        playMusicListFragment.setPushPlayMode(2);
                        ivPlayType.setImageResource(R.drawable.ic_music_cycle_play);
                    } else {
                        playMusicListFragment.setPushPlayMode(1);
                        ivPlayType.setImageResource(R.drawable.ic_music_circle_play);
                    }
                }
            });
        } else {
            if (playMode == 1) {
                ivPlayType.setImageResource(R.drawable.ic_music_circle_play);
            } else {
                ivPlayType.setImageResource(R.drawable.ic_music_cycle_play);
            }
            presenter.pushChangePlayMode(ids, code, operationId, playMode, 0);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_close, R.id.tv_close, R.id.iv_play, R.id.iv_play_type, R.id.iv_play_last, R.id.iv_play_next, R.id.iv_play_list, R.id.tv_device_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_device_num:
                if (playStatus == PlayStatus.STOP) {
                    chooseDevice();
                } else {
                    T.s(R.string.str_please_stop_play_first);
                }
                break;
            case R.id.iv_close:
            case R.id.tv_close:
                // Stop is sent only while PLAYING or PAUSE, with 2 as the last argument; the state
                // turns to STOP through the reply or stopPlayMusicSuccess.
                if (deviceIds == null && codes == null) return;
                String ids = deviceIds != null ? deviceIds.toString() : "";
                String code = codes != null ? codes.toString() : "";
                if (playStatus == PlayStatus.PLAYING || playStatus == PlayStatus.PAUSE)
                    presenter.pushStop(ids, code, operationId, 2);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_play:
                // From STOP playback starts at index 0; while PLAYING the same button sends
                // pausePlay, and while paused it resumes at the fragment's current position.
                if (playStatus == PlayStatus.STOP) {
                    pushPlay(0, "play");
                } else if (playStatus == PlayStatus.PLAYING) {
                    pushPlay(playMusicListFragment.playPosition, "pausePlay");
                } else {
                    pushPlay(playMusicListFragment.playPosition, "play");
                }
                break;
            case R.id.iv_play_last:
                if (playStatus == PlayStatus.STOP) return;
                int lastPosition = playMusicListFragment.playPosition;
                // Example: at position 3 the request plays index 2; at position 0 only a toast is
                // shown.
                if (lastPosition > 0) {
                    lastPosition -= 1;
                    pushIndexPlay(playMusicList.get(lastPosition).getSysSourceId(), lastPosition);
                } else {
                    T.s(getString(R.string.str_already_the_first));
                }
                break;
            case R.id.iv_play_next:
                if (playStatus == PlayStatus.STOP) return;
                int nextPosition = playMusicListFragment.playPosition + 1;
                // Example: in a list of 5 at position 4, the next index 5 is not below 5, so the
                // last-item toast is shown.
                if (nextPosition < playMusicList.size()) {
                    pushIndexPlay(playMusicList.get(nextPosition).getSysSourceId(), nextPosition);
                } else {
                    T.s(getString(R.string.str_already_the_last_one));
                }
                break;
            case R.id.iv_play_list:
                // A fragment already shown is dismissed first, so it is never added twice under
                // the same tag.
                if (playMusicListFragment.isAdded()) {
                    playMusicListFragment.dismiss();
                }
                playMusicListFragment.show(getSupportFragmentManager(), "soundList");
                break;
            case R.id.iv_play_type:
                if (playMusicListFragment.getPlayMode() == 1) {
                    playMusicListFragment.setPushPlayMode(2);
                    changePlayMode(2);
                } else {
                    playMusicListFragment.setPushPlayMode(1);
                    changePlayMode(1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser that returns no data leaves the previous selection untouched.
        if (data == null) return;
        if (requestCode == CHOOSE_DEVICE) {
            // The old list object is emptied before the field is replaced by the returned list, or
            // by an empty one when the extra is missing.
            deviceInfoList.clear();
            deviceInfoList = Utils.orEmpty(data.getParcelableArrayListExtra("extra_data"));
            deviceGroupInfoList = Utils.orEmpty(data.getParcelableArrayListExtra("code"));
            // When both returned lists are empty, the label shows 0 areas and 0 devices.
            if (deviceGroupInfoList.size() > 0 && deviceInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
            } else if (deviceGroupInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_area), deviceGroupInfoList.size()));
            } else if (deviceInfoList.size() > 0) {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num_device), deviceInfoList.size()));
            } else {
                tvDeviceNum.setText(String.format(getString(R.string.str_format_device_num), deviceGroupInfoList.size(), deviceInfoList.size()));
            }
            // Both strings are rebuilt from scratch and stay null for an empty list, which makes
            // the play guards report no terminal. Example: devices A and B give "A,B".
            deviceIds = null;
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (deviceIds == null) {
                    deviceIds = new StringBuilder();
                    deviceIds.append(deviceInfo.getDeviceId());
                } else {
                    deviceIds.append(",").append(deviceInfo.getDeviceId());
                }
            }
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

    @Override
    public void stopPlayMusicSuccess() {
        // Runs only when not already stopped, so repeated stop replies or presenter calls stop the
        // animation and toast once.
        if (playStatus != PlayStatus.STOP) {
            playStatus = PlayStatus.STOP;
            ((AnimationDrawable) ivPlayAnim.getDrawable()).stop();
            ivPlay.setImageResource(R.drawable.ic_broadcast_play);
            // Resets the fragment and lastSysSourceId, posts a sticky stop event for other
            // listeners and allows dragging the play list again now that nothing plays.
            playMusicListFragment.stop();
            lastSysSourceId = "";
            EventBus.getDefault().postSticky(new StopPlayMusicEvent());
            playMusicListFragment.setDrag(true);
            T.s(R.string.str_stop_play);
        }
    }
}
