/*
 * Shows a paged list of monitor tasks from the server and lets the user monitor one task at a
 * time, refreshing both the list and the monitored task every 8 seconds. Starting a task calls
 * getMonitorInfo, which fetches a MonitorInfo and hands it to upPlayStatus. For playType 7 that
 * method posts events to an audio server; for other types it plays the source URLs through
 * ExoPlayer, kept in step with the server's window index and offset. The fields operationId (empty
 * means nothing is monitored), monitorInfo, player and startMonitor are shared by the click
 * handlers, EventBus subscribers, screen callbacks, player listener and HTTP callbacks, so each
 * stop path clears them together. Other screens are told of changes through
 * StopMonitorTaskSuccessEvent and StartMonitorStatusEvent.
 */
package com.cymerex.app.ui.activity.monitor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;
import com.cymerex.app.R;
import com.cymerex.app.event.SendSpeakListenerEvent;
import com.cymerex.app.event.StartAudioServerEvent;
import com.cymerex.app.event.StartMonitorStatusEvent;
import com.cymerex.app.event.StartOrStopMonitorEvent;
import com.cymerex.app.event.StopAudioServerEvent;
import com.cymerex.app.event.StopMonitorTaskEvent;
import com.cymerex.app.event.StopMonitorTaskSuccessEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.OnDialogClickListener;
import com.cymerex.app.mvp.model.MonitorInfo;
import com.cymerex.app.mvp.model.TaskMonitorInfo;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.TaskMonitorListAdapter;
import com.cymerex.app.utils.DensityUtils;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.HorizontalDividerItemDecoration;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.L;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.ScreenListener;
import com.cymerex.app.utils.T;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMonitorActivity extends BaseActivity {
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.rv_task)
    RecyclerView rvTask;
    @BindView(R.id.layout_refresh)
    SwipeRefreshLayout layoutRefresh;
    /**
     * Besides holding the rows, setPlayPosition on this adapter marks which operationId row shows
     * as playing or paused; an empty id clears the mark.
     */
    private TaskMonitorListAdapter adapter;
    /**
     * Backs the adapter and is read by position in the click handlers; on page 1
     * showTaskMonitorList swaps in the server's list object, so other code must not keep an old
     * reference.
     */
    private List<TaskMonitorInfo> taskMonitorInfos = new ArrayList<>();
    /**
     * Latest server answer for the monitored task, or null when nothing is monitored; its playType
     * decides whether stops go to the audio server or the local player.
     */
    private MonitorInfo monitorInfo;
    /**
     * Every start and stop branch compares against "", so this must be reset to "" whenever
     * monitoring ends.
     */
    private String operationId = "";//本次播放任务operationId
    /**
     * Built lazily in initView, getMonitorInfo and startPlayMonitor, and released only in
     * onDestroy or when leaving through back.
     */
    private SimpleExoPlayer player;
    /**
     * Rebuilt on every start, and again when a playType 4 list changes its first source.
     */
    private ConcatenatingMediaSource concatenatedSource;
    /**
     * Handle to the latest START_MONITOR request; stop paths cancel it so a late reply cannot
     * restart playback after the user stopped.
     */
    private Canceller startMonitor;
    private ScreenListener screenListener;
    /**
     * Set from remainPlayCount minus one on every poll. Example: a count of 3 gives 2; the first
     * end makes it 1 and replays, the second makes it 0 and replays, and the third end stops, for
     * three plays in all.
     */
    private int playNum = 1; /**当前文本剩余播放次数**/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in initView, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        // Without this the self-reposting refresh would keep firing HTTP calls after the activity
        // is gone.
        getHandler().removeCallbacks(refreshListRunnable);
        // The player teardown and the success event happen only when a player was ever built.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(eventListener);
            player.stop();
            player.release();
            operationId = "";
            if (startMonitor != null) {
                startMonitor.cancel();
            }
            EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(true));
        }
        // An audio-server task is not played by the local player, so it needs its own stop event.
        if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
            EventBus.getDefault().post(new StopAudioServerEvent());
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty operationId means a task is being monitored, so leaving first asks for
        // confirmation; otherwise the same teardown runs at once.
        if (!operationId.equals("")) {
            DialogUtils.showConfirmDialog(this, getString(R.string.str_task_monitor),
                    getString(R.string.str_close_task_monitor_activity_tip),
                    new OnDialogClickListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, String input) {
                            // Stops polling and playback before finish so no callback touches the
                            // player after it is released.
                            dialog.dismiss();
                            getHandler().removeCallbacks(refreshListRunnable);
                            if (player != null) {
                                player.setPlayWhenReady(false);
                                player.removeListener(eventListener);
                                player.stop();
                                player.release();
                                operationId = "";
                                if (startMonitor != null) {
                                    startMonitor.cancel();
                                }
                            }
                            if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                                EventBus.getDefault().post(new StopAudioServerEvent());
                            }
                            finish();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // Nothing is monitored here, but the player may still exist, so it is released the
            // same way as in the confirm branch.
            getHandler().removeCallbacks(refreshListRunnable);
            if (player != null) {
                player.setPlayWhenReady(false);
                player.removeListener(eventListener);
                player.stop();
                player.release();
                operationId = "";
                if (startMonitor != null) {
                    startMonitor.cancel();
                }
                EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(true));
            }
            if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                EventBus.getDefault().post(new StopAudioServerEvent());
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_task_monitor;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Subscribes the two onMessageEvent handlers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        if (player == null) {
            player = new SimpleExoPlayer.Builder(TaskMonitorActivity.this).build();
        }
        toolTitle.setText(R.string.str_task_monitor);
        adapter = new TaskMonitorListAdapter(taskMonitorInfos);
        // Draws a 10dp gray divider between rows, and also after the last row.
        rvTask.addItemDecoration(new HorizontalDividerItemDecoration.Builder(TaskMonitorActivity.this).size((int)
                DensityUtils.dp2px(TaskMonitorActivity.this, 10)).color(ContextCompat.getColor(TaskMonitorActivity.this,
                R.color.color_gray)).showLastDivider().build());
        rvTask.setAdapter(adapter);
        //设置刷新圈的颜色
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        // Collapses everything loaded so far into one request for page 1. Example: page 3 with
        // limit 10 asks for page 1 with limit 30, and limit stays 30 for later loads.
        layoutRefresh.setOnRefreshListener(() -> {
            limit = page * limit;
            page = 1;
            // Load-more stays off during the refresh; showTaskMonitorList turns it back on only
            // when a full page comes back.
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            L.i("手动刷新监听任务列表:page=" + page + ",limit=" + limit);
            getTaskMonitorList(1, limit);
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Fewer rows than limit means the last page is already shown, so no request is sent.
            if (taskMonitorInfos.size() < limit) {
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                adapter.getLoadMoreModule().loadMoreEnd();
                return;
            }
            page++;
            getTaskMonitorList(page, limit);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_data", taskMonitorInfos.get(position));
            // Tells the details screen whether this row is the task being monitored now.
            bundle.putBoolean("task_monitor_status", operationId.equals(taskMonitorInfos.get(position).getOperationId()));
            bundle.putInt("extra_position", position);
            openActivity(TaskMonitorDetailsActivity.class, bundle);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // One 1500 ms window covers both buttons; lastClickTime moves only when a click is
            // accepted.
            if (System.currentTimeMillis() - lastClickTime > 1500) {
                if (view.getId() == R.id.tv_monitor) {
                    if (!operationId.equals("") && operationId.equals(taskMonitorInfos.get(position).getOperationId())) {//点击正在监听的同一条，停止监听
                        operationId = "";
                        if (startMonitor != null) {
                            startMonitor.cancel();
                        }
                        this.adapter.setPlayPosition("", true);
                        // A playType 7 task is stopped through the audio server; any other task
                        // only pauses the player, which stays prepared.
                        if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                            EventBus.getDefault().post(new StopAudioServerEvent());
                        } else {
                            if (player != null) {
                                player.setPlayWhenReady(false);
                                T.s(R.string.str_stop_play);
                            }
                        }
                        monitorInfo = null;
                    } else {//点击了另一条，直接发送
                        // The previous task is stopped first so that operationId is "" when the
                        // reply arrives, which is what makes upPlayStatus treat it as a fresh
                        // start.
                        if (!operationId.equals("")) {
                            operationId = "";
                            if (startMonitor != null) {
                                startMonitor.cancel();
                            }
                            if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                                EventBus.getDefault().post(new StopAudioServerEvent());
                            } else {
                                if (player != null) {
                                    player.setPlayWhenReady(false);
                                    T.s(R.string.str_stop_play);
                                }
                            }
                            this.adapter.setPlayPosition("", true);
                            monitorInfo = null;
                        }
                        // The reply is handled in upPlayStatus, which starts either the player or
                        // the audio server.
                        getMonitorInfo(taskMonitorInfos.get(position).getOperationId(), false);
                    }
                } else if (view.getId() == R.id.tv_stop_task) {
                    // The current operationId lets stopMonitorTask tell whether the stopped row is
                    // the one playing.
                    stopMonitorTask(taskMonitorInfos.get(position), operationId);
                }
                lastClickTime = System.currentTimeMillis();
            } else {
                T.s(getString(R.string.ste_the_operation_is_too_frequent));
            }
        });
        //直接执行刷新操作
        layoutRefresh.setRefreshing(true);
        // The list is loaded now, and the first timed refresh comes refreshTime later.
        getTaskMonitorList(page, limit);
        getHandler().postDelayed(refreshListRunnable, refreshTime);
        setScreenListener();
    }

    /**
     * 开启屏幕监听
     */
    private void setScreenListener() {
        // Playback and polling follow the screen: they pause when it turns off and resume when the
        // user unlocks.
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                // operationId and monitorInfo are kept on purpose, so onUserPresent knows which
                // task to resume.
                getHandler().removeCallbacks(refreshListRunnable);
                if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                    EventBus.getDefault().post(new StopAudioServerEvent());
                }
                if (player != null) {
                    player.setPlayWhenReady(false);
                    // The events tell other screens that monitoring stopped, even though this
                    // activity still holds the task id.
                    EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(true));
                    EventBus.getDefault().post(new StartMonitorStatusEvent(false));
                }
            }

            @Override
            public void onUserPresent() {
                // On unlock a playType 7 task restarts through the audio server. Other tasks
                // re-fetch with isScreenOn true, which forces a seek to the server position. Both
                // schedule the timed refresh again.
                if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                    EventBus.getDefault().post(new StartAudioServerEvent(monitorInfo));
                    adapter.setPlayPosition(monitorInfo.getOperationId(), true);
                    operationId = monitorInfo.getOperationId();
                    EventBus.getDefault().post(new StartMonitorStatusEvent(true));
                } else {
                    if (!operationId.equals("")) {
                        getMonitorInfo(operationId, true);
                    }
                }
                getHandler().postDelayed(refreshListRunnable, refreshTime);
            }
        });
    }

    /**
     * 任务监听列表刷新操作
     */
    private final long refreshTime = 8 * 1000;
    /**
     * Uses the same page collapse as a manual refresh, so rows already loaded stay in the list
     * instead of dropping back to one page.
     */
    private Runnable refreshListRunnable = new Runnable() {
        @Override
        public void run() {
            limit = page * limit;
            page = 1;
            L.i("自动刷新监听任务列表:page=" + page + ",limit=" + limit);
            getTaskMonitorList(1, limit);
            // With operationId set, the reply goes down the sync branch of upPlayStatus, which
            // corrects play or pause state and drift instead of restarting.
            if (!operationId.equals("")) {
                getMonitorInfo(operationId, false);
            }
            //postDelayed自己，合理循环调用
            getHandler().postDelayed(this, refreshTime);
        }
    };

    /**
     * Always ends the current monitoring first, then starts the task in the event when isMonitor
     * is true, so two tasks never play at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartOrStopMonitorEvent startOrStopMonitorEvent) {
        operationId = "";
        if (startMonitor != null) {
            startMonitor.cancel();
        }
        adapter.setPlayPosition("", true);
        if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
            EventBus.getDefault().post(new StopAudioServerEvent());
        } else {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.removeListener(eventListener);
                player.stop();
                // Load-more is turned off here; the next list load turns it back on when a full
                // page arrives.
                page = 1;
                adapter.getLoadMoreModule().setEnableLoadMore(false);
            }
        }
        monitorInfo = null;
        // operationId is already "" at this point, so getMonitorInfo shows its dialog and the
        // reply starts playback fresh.
        if (startOrStopMonitorEvent.isMonitor) {
            getMonitorInfo(startOrStopMonitorEvent.operationId, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopMonitorTaskEvent stopMonitorTaskEvent) {
        // The current operationId is passed so a stop sent from another screen also halts local
        // playback when it targets the playing task.
        stopMonitorTask(stopMonitorTaskEvent.info, operationId);
    }

    /**
     * Time of the last accepted row button click; it drives the 1500 ms check in initView.
     */
    private long lastClickTime = 0;

    private void showTaskMonitorList(List<TaskMonitorInfo> adapterList) {
        if (layoutRefresh != null) {
            // Hides the refresh spinner as soon as rows arrive, since this may be called after a
            // swipe or a timed refresh.
            layoutRefresh.setRefreshing(false);
        }
        // Page 1 replaces the whole list, and later pages are appended to it.
        if (page == 1) {
            taskMonitorInfos.clear();
            taskMonitorInfos = adapterList;
        } else {
            taskMonitorInfos.addAll(adapterList);
        }
        adapter.getLoadMoreModule().loadMoreComplete();
        adapter.setList(taskMonitorInfos);
        // A page of fewer rows than limit means the server has no more, so load-more is switched
        // off. Example: limit 10 with 7 rows ends paging.
        if (adapterList.size() < limit) {
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        }
        // An empty result also clears the adapter's own data before it shows the empty layout.
        if (taskMonitorInfos.size() == 0) {
            adapter.getData().clear();
            adapter.setEmptyView(R.layout.layout_empty_view);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 播放监听文本
     *
     * @param fromStart 为true时从头播放，否则同步到当前播放进度
     */
    private void startPlayMonitor(String operationId, boolean fromStart) {
        // The player is used from the UI thread, the same thread it is built on in initView.
        runOnUiThread(() -> {
            if (player == null) {
                player = new SimpleExoPlayer.Builder(TaskMonitorActivity.this).build();
            }
            // Any entry with a null URL is skipped; the others are joined in server order, so each
            // becomes one window of the player timeline.
            concatenatedSource = new ConcatenatingMediaSource();
            for (MonitorInfo.SourceListBean sourceListBean : monitorInfo.getSourceList()) {
                if (sourceListBean.getUrl() != null) {
                    // The user-agent string is built from the source URL itself.
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                            this, Util.getUserAgent(this, sourceListBean.getUrl()));
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource
                            .Factory(dataSourceFactory)
                            .setTag(sourceListBean.getUrl())
                            .createMediaSource(Uri.parse(sourceListBean.getUrl()));
                    concatenatedSource.addMediaSource(mediaSource);
                }
            }
            // Both replay paths in eventListener remove this listener before they call back here,
            // so a restart does not add it twice.
            player.addListener(eventListener);
            player.prepare(concatenatedSource);
            // fromStart false joins the task where the server says it is, at playPosition as
            // window index and playPositionMs as the offset in that window.
            if (!fromStart) {
                player.seekTo(monitorInfo.getPlayPosition(), monitorInfo.getPlayPositionMs());
            }
            // Set here as well as in upPlayStatus, because replays from eventListener come through
            // this method directly.
            this.operationId = operationId;
            // Anything other than "play" still prepares the media, but leaves it paused and marks
            // the row as not playing.
            if (monitorInfo.getPlayStatus().equals("play")) {
                player.setPlayWhenReady(true);
                adapter.setPlayPosition(operationId, true);
            } else {
                player.setPlayWhenReady(false);
                adapter.setPlayPosition(operationId, false);
            }
            dismissProgressDialog();
        });
    }

    /**
     * Reacts only to READY, which hides the loading dialog, and ENDED, which picks between
     * replaying and ending the task.
     */
    Player.EventListener eventListener = new Player.EventListener() {
        @SuppressLint("SwitchIntDef")
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_READY:
                    dismissProgressDialog();
                    break;
                case Player.STATE_ENDED:
                    // playType 1, and playType 5 with sourceType 1, repeat a counted number of
                    // times through playNum; every other type repeats forever only under playMode
                    // 2.
                    if ((monitorInfo.getPlayType() == 1) ||
                            (monitorInfo.getPlayType() == 5 && monitorInfo.getSourceType() == 1)) {
                        if (playNum > 0) {
                            L.i("当前文本播放剩余次数：=" + playNum);
                            playNum--;
                            // The listener is removed because startPlayMonitor adds it again.
                            player.removeListener(eventListener);
                            startPlayMonitor(operationId, true);
                        } else {
                            //  监听结束
                            T.s("监听结束");
                            L.i("当前文本播放剩余次数：=" + playNum);
                            player.setPlayWhenReady(false);
                            player.removeListener(eventListener);
                            player.stop();
                            adapter.setPlayPosition("", true);
                            operationId = "";
                            monitorInfo = null;
                            if (startMonitor != null) {
                                startMonitor.cancel();
                            }
                            // After a task ends on its own, page 1 is reloaded so the list shows
                            // the server's new state.
                            page = 1;
                            adapter.getLoadMoreModule().setEnableLoadMore(false);
                            getTaskMonitorList(page, limit);
                            EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(true));
                        }
                    } else {
                        if (monitorInfo.getPlayMode() == 2) {//循环模式
                            // Loop mode replays from the start with no count until the user or a
                            // stop event ends it.
                            player.removeListener(eventListener);
                            startPlayMonitor(operationId, true);
                        } else {
                            //  监听结束
                            T.s("监听结束");
                            player.setPlayWhenReady(false);
                            player.removeListener(eventListener);
                            player.stop();
                            adapter.setPlayPosition("", true);
                            operationId = "";
                            monitorInfo = null;
                            if (startMonitor != null) {
                                startMonitor.cancel();
                            }
                            page = 1;
                            adapter.getLoadMoreModule().setEnableLoadMore(false);
                            getTaskMonitorList(page, limit);
                            EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(true));
                        }

                    }
                    break;
            }
        }
    };

    /**
     * 根据获取到的监听任务信息同步播放状态
     */
    private void upPlayStatus(SimpleResponse<JsonObject, String> response, boolean isScreenOn, String operationId) {
        String dataStr = null;
        boolean noData = false;
        // A missing data field, a JSON null (which Gson prints as "null") or an empty value all
        // count as failure and stop monitoring.
        if (response.succeed().get("data") != null) {
            dataStr = response.succeed().get("data").toString();
            if (dataStr.equals("null") || dataStr.equals("")) {
                noData = true;
            }
        } else {
            noData = true;
        }
        if (noData) {
            dismissProgressDialog();
            T.s(getString(R.string.str_failed_to_get_the_monitor_task));
            stopMonitorPlay();
            return;
        }
        MonitorInfo monitorInfoBean = JSON.parseObject(dataStr, MonitorInfo.class);
        // The first source id of the previous answer, or -1 when there was none; playType 4
        // compares it to detect a changed list.
        int oldSourceId = -1;
        if (monitorInfo != null && monitorInfo.getSourceList() != null &&
                monitorInfo.getSourceList().size() > 0) {
            oldSourceId = monitorInfo.getSourceList().get(0).getSourceId();
        }
        // Replaced before branching, so eventListener and later stop paths see the new playType
        // and sources.
        monitorInfo = monitorInfoBean;
        // For playType 7 only the first reply starts the audio server; later polls just hide the
        // dialog.
        if (monitorInfoBean.getPlayType() == 7) {
            if (this.operationId.equals("")) {
                EventBus.getDefault().post(new StartAudioServerEvent(monitorInfoBean));
                adapter.setPlayPosition(monitorInfoBean.getOperationId(), true);
                this.operationId = monitorInfoBean.getOperationId();
                EventBus.getDefault().post(new StartMonitorStatusEvent(true));
            }
            dismissProgressDialog();
        } else {
            // Every poll resets the replay count from the server, so the server's remaining count
            // wins over local decrements.
            playNum = monitorInfoBean.getRemainPlayCount();
            playNum --;
            // A reply with no sources cannot be played, so monitoring is stopped and the list
            // reloaded.
            if (monitorInfoBean.getSourceList().size() > 0) {
                if (this.operationId.equals("")) {
                    T.s(R.string.str_start_monitor);
                    this.operationId = operationId;
                    // fromStart false, so playback joins at the server's current position instead
                    // of the beginning.
                    startPlayMonitor(operationId, false);
                    EventBus.getDefault().post(new StartMonitorStatusEvent(true));
                } else {
                    dismissProgressDialog();
                    if (monitorInfoBean.getPlayStatus().equals("play")) {
                        if (monitorInfoBean.getPlayType() == 4) {//list有更新，需要重新赋值播放
                            // Only the first source id is compared. Example: an old id of 12 and a
                            // new one of 15 rebuild and re-prepare the sources, so playback starts
                            // over at the list head until the seek check below moves it.
                            if (oldSourceId != monitorInfoBean.getSourceList().get(0).getSourceId()) {
                                concatenatedSource = new ConcatenatingMediaSource();
                                for (MonitorInfo.SourceListBean sourceListBean : monitorInfoBean.getSourceList()) {
                                    if (sourceListBean.getUrl() != null) {
                                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                                                this, Util.getUserAgent(this, sourceListBean.getUrl()));
                                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource
                                                .Factory(dataSourceFactory)
                                                .setTag(sourceListBean.getUrl())
                                                .createMediaSource(Uri.parse(sourceListBean.getUrl()));
                                        concatenatedSource.addMediaSource(mediaSource);
                                    }
                                }
                                player.prepare(concatenatedSource);
                            }
                        }
                        // Resumes only when paused, so a poll that finds the player already
                        // playing does not reset it.
                        if (!player.isPlaying()) {
                            player.setPlayWhenReady(true);
                            adapter.setPlayPosition(operationId, true);
                        }
                        // The drift check ignores playType 4 and sourceType 4. Example: the server
                        // at 95000 ms and the player at 80000 ms in the same window differ by
                        // 15000, which is more than 10000, so it seeks.
                        if (monitorInfo.getPlayPosition() != player.getCurrentWindowIndex() || isScreenOn
                                || (monitorInfo.getPlayPosition() == player.getCurrentWindowIndex() &&
                                Math.abs(monitorInfo.getPlayPositionMs() - player.getCurrentPosition()) > 10 * 1000
                                && monitorInfo.getPlayType() != 4 && monitorInfo.getSourceType() != 4)
                        ) {//播放进度误差10秒，或切歌，或亮屏，需要同步进度
                            // ExoPlayer's seekTo throws IllegalSeekPositionException when the
                            // window index is outside the prepared timeline; that error is logged
                            // and playback goes on.
                            try {
                                player.seekTo(monitorInfo.getPlayPosition(),
                                        monitorInfo.getPlayPositionMs());
                            } catch (Exception e) {
                                L.e("任务监听：同步播放进度异常！err=" + e.getMessage());
                            }
                        }
                    } else {
                        // The server reports a pause, so the player is paused and the row is
                        // marked not playing.
                        if (player.isPlaying()) {
                            player.setPlayWhenReady(false);
                            adapter.setPlayPosition(operationId, false);
                        }
                    }
                }
            } else {
                dismissProgressDialog();
                T.s(getString(R.string.str_play_fail_tip));
                stopMonitorPlay();
            }
        }
    }

    /**
     * Full stop used when the server rejects or empties the task. It does nothing unless a player
     * exists, and otherwise clears state, reloads page 1 and posts both status events.
     */
    private void stopMonitorPlay() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(eventListener);
            player.stop();
            adapter.setPlayPosition("", true);
            operationId = "";
            if (startMonitor != null) {
                startMonitor.cancel();
            }
            page = 1;
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            getTaskMonitorList(page, limit);
            // The playType is read before monitorInfo is cleared on the next step, because after
            // that the audio-server case could not be detected.
            if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                EventBus.getDefault().post(new StopAudioServerEvent());
            }
            monitorInfo = null;
            EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(true));
            EventBus.getDefault().post(new StartMonitorStatusEvent(false));
        }
    }

    @OnClick(R.id.tool_left)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Loads one page with the stored token. A reply counts as success only with HTTP 200 and a
     * body code of 1000, and the rows come from data.list.
     */
    public void getTaskMonitorList(int page, int limit) {
        Kalle.get(API.TASK_MONITOR_LIST)
                .addHeader("token", LocalData.getToken())
                .param("page", page)
                .param("limit", limit)
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        if (response.isSucceed() && response.code() == 200) {
                            if (response.succeed().get("code").getAsInt() == 1000) {
                                List<TaskMonitorInfo> models = JSON.fromJsonArray(response.succeed().getAsJsonObject("data")
                                        .getAsJsonArray("list").toString(), TaskMonitorInfo.class);
                                showTaskMonitorList(models);
                            } else {
                                T.s(response.succeed().get("message").getAsString());
                            }
                        } else {
                            // On an HTTP failure the status code itself is what appears in the
                            // toast.
                            T.s(String.valueOf(response.code()));
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        T.s(R.string.str_network_error);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        dismissProgressDialog();
                        if (layoutRefresh != null) {
                            layoutRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Shows the progress dialog only when nothing is monitored, so the 8-second polls stay silent.
     * The returned canceller is kept in startMonitor so stop paths can abandon the request.
     */
    public void getMonitorInfo(String operationId, boolean isScreenOn) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(TaskMonitorActivity.this).build();
        }
        if (this.operationId.equals("")) {
            showProgressDialog(false);
        }
        startMonitor = Kalle.get(API.START_MONITOR)
                .addHeader("token", LocalData.getToken())
                .param("operationId", operationId)
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        if (response.isSucceed() && response.code() == 200) {
                            if (response.succeed().get("code").getAsInt() == 1000) {
                                // The callback may run off the main thread, and upPlayStatus
                                // touches views and the player.
                                runOnUiThread(() -> {
                                    upPlayStatus(response, isScreenOn, operationId);
                                });
                            } else {
                                dismissProgressDialog();
                                T.s(response.succeed().get("message").getAsString());
                                // A body code other than 1000 stops monitoring entirely, while
                                // HTTP and network failures below only post a status event and
                                // leave playback as it is.
                                stopMonitorPlay();
                            }
                        } else {
                            dismissProgressDialog();
                            EventBus.getDefault().post(new StartMonitorStatusEvent(false));
                            T.s(String.valueOf(response.code()));
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        T.s(R.string.str_network_error);
                        dismissProgressDialog();
                        EventBus.getDefault().post(new StartMonitorStatusEvent(false));
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }
                });
    }

    /**
     * After a failed stop, monitoring that stopMonitorTask stopped locally starts again from the
     * server's position, so the row, the player and the polling agree.
     */
    private void monitorAgain(String playOperationId) {
        // Restarts only when nothing is monitored now and something was monitored before, so it
        // never overrides a task the user started in the meantime.
        if (operationId.equals("") && !playOperationId.equals("")) getMonitorInfo(playOperationId, false);
    }

    /**
     * Sends the stop for taskMonitorInfo, which need not be the playing task; playOperationId is
     * the id that was monitored when the stop began.
     */
    public void stopMonitorTask(TaskMonitorInfo taskMonitorInfo, String playOperationId) {
        // When the task being stopped is the one playing, playback stops locally before the
        // request is sent. playOperationId is kept so a failed request can start monitoring it again.
        if (taskMonitorInfo.getOperationId().equals(playOperationId) && player != null) {
            operationId = "";
            if (startMonitor != null) {
                startMonitor.cancel();
            }
            player.setPlayWhenReady(false);
            player.removeListener(eventListener);
            player.stop();
            adapter.setPlayPosition("", true);
            if (monitorInfo != null && monitorInfo.getPlayType() == 7) {
                EventBus.getDefault().post(new StopAudioServerEvent());
            }
            monitorInfo = null;
            T.s(R.string.str_stop_play);
        }
        // Shown for every stop request and dismissed in onEnd.
        showProgressDialog(false);
        Kalle.post(API.STOP_MONITOR_TASK)
                .addHeader("token", LocalData.getToken())
                .param("operationId", taskMonitorInfo.getOperationId())
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        if (response.isSucceed() && response.code() == 200) {
                            if (response.succeed().get("code").getAsInt() == 1000) {
                                // On success the list is reloaded from page 1 and other screens
                                // are told that the stop succeeded.
                                runOnUiThread(() -> {
                                    EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(true));
                                    page = 1;
                                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                                    getTaskMonitorList(page, limit);
                                    // Pushes the id that was monitored when the stop began, which
                                    // is "" when nothing was playing.
                                    sendSpeakListenerPush(playOperationId);
                                    T.s(getString(R.string.str_stop_success));
                                });
                            } else {
                                // Each failure path reports StopMonitorTaskSuccessEvent(false)
                                // after trying to restore the locally stopped monitoring.
                                monitorAgain(playOperationId);
                                T.s(response.succeed().get("message").getAsString());
                                EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(false));
                            }
                        } else {
                            monitorAgain(playOperationId);
                            T.s(String.valueOf(response.code()));
                            EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(false));
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        monitorAgain(playOperationId);
                        T.s(R.string.str_network_error);
                        EventBus.getDefault().post(new StopMonitorTaskSuccessEvent(false));
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Builds a JSON payload with the stored user's company id, user name and token, loginMode 2
     * and the given operationId, then posts it as a SendSpeakListenerEvent. If put throws a
     * JSONException, the stack trace is printed and nothing is posted.
     */
    public void sendSpeakListenerPush(String operationId) {
        JSONObject jsonObject;
        try {
            UserInfo userInfo = LocalData.getUserInfo();
            jsonObject = new JSONObject();
            jsonObject.put("companyId", userInfo.getCompanyId());
            jsonObject.put("loginMode", 2);
            jsonObject.put("userName", userInfo.getUsername());
            jsonObject.put("token", userInfo.getToken());
            jsonObject.put("operationId", operationId);
            EventBus.getDefault().post(new SendSpeakListenerEvent(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
