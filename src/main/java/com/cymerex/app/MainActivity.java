/*
 * Main screen with four tabs backed by fragments and a fifth tab that opens BroadcastActivity.
 * initView loads the server addresses from LocalData into API, builds the tabs and shows or
 * restores the selected fragment. It then checks for updates, binds SocketServer when logged in
 * and asks for RECORD_AUDIO. EventBus start and stop events for text, music, record and FM
 * playback set four flags, and the broadcast icon spins while any flag is true. Logout and
 * token-invalid events clear local data and return to login. isTokenInvalid makes the unregister
 * and unbind teardown run once across those events and onDestroy.
 */
package com.cymerex.app;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.event.LogoutEvent;
import com.cymerex.app.event.StartPlayFmEvent;
import com.cymerex.app.event.StartPlayMusicEvent;
import com.cymerex.app.event.StartPlayRecordEvent;
import com.cymerex.app.event.StartPlayTextEvent;
import com.cymerex.app.event.StopPlayFmEvent;
import com.cymerex.app.event.StopPlayMusicEvent;
import com.cymerex.app.event.StopPlayRecordEvent;
import com.cymerex.app.event.StopPlayTextEvent;
import com.cymerex.app.event.TokenInvalidEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.server.SocketServer;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.broadcast.fm.FmPlayActivity;
import com.cymerex.app.ui.activity.broadcast.music.MusicPlayActivity;
import com.cymerex.app.ui.activity.broadcast.record.RecordPlayActivity;
import com.cymerex.app.ui.activity.broadcast.speak.SpeakPlayActivity;
import com.cymerex.app.ui.activity.broadcast.text.TextPlayActivity;
import com.cymerex.app.ui.activity.login.LoginActivity;
import com.cymerex.app.ui.fragment.broadcast.music.MusicListFragment;
import com.cymerex.app.ui.fragment.main.BroadcastFragment;
import com.cymerex.app.ui.fragment.main.DeviceFragment;
import com.cymerex.app.ui.fragment.main.HomeFragment;
import com.cymerex.app.ui.fragment.main.ManageFragment;
import com.cymerex.app.ui.fragment.main.TaskFragment;
import com.cymerex.app.utils.AnimUtils;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.UpdateManager;
import com.cymerex.app.view.TabView;
import com.yanzhenjie.permission.AndPermission;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.tab_home)
    TabView tabHome;
    @BindView(R.id.tab_task)
    TabView tabTask;
    @BindView(R.id.iv_tab_broadcast)
    ImageView ivTabBroadcast;
    @BindView(R.id.tab_device)
    TabView tabDevice;
    @BindView(R.id.tab_manage)
    TabView tabManage;

    /**
     * The tab constants double as indexes into FRAGMENT_TAG, so their order must match that array.
     */
    public final static int TAB_HOME = 0;
    public final static int TAB_TASK = 1;
    public final static int TAB_BROADCAST = 2;
    public final static int TAB_DEVICE = 3;
    public final static int TAB_MANAGE = 4;
    private static final String TAB_SELECTED = "tab_selected";
    private static final String[] FRAGMENT_TAG = {HomeFragment.class.getSimpleName(),
            TaskFragment.class.getSimpleName(),
            BroadcastFragment.class.getSimpleName(),
            DeviceFragment.class.getSimpleName(),
            ManageFragment.class.getSimpleName()
    };

    private HomeFragment homeFragment;
    private TaskFragment taskFragment;
    private BroadcastFragment broadcastFragment;
    private DeviceFragment deviceFragment;
    private ManageFragment manageFragment;

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private TabView lastTab;
    /**
     * Starts at TAB_HOME, so initFragment shows the home fragment first; a recreated screen restores
     * it from TAB_SELECTED.
     */
    private int indexSelected = TAB_HOME;
    /**
     * Time of the last tap on the already selected tab; 0 means no tap is pending (see setIndex).
     */
    private long lastClickTime;
    private SocketServer socketServer;
    /**
     * Each of the four playing flags is set by its start event and cleared by its stop event. The
     * icon stops only when all four are false.
     */
    private boolean isPlayText;
    private boolean isPlayMusic;
    private boolean isPlayAudio;
    private boolean isPlayFm;
    /**
     * Set by the first teardown (logout, token-invalid or onDestroy) so that later ones skip
     * unregistering and unbinding again.
     */
    private boolean isTokenInvalid = false;
    /**
     * Whether startServices bound SocketServer; only a bound connection may be unbound.
     */
    private boolean isBound;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static device selections shared by the play screens so the next session
        // starts with none selected.
        TextPlayActivity.codes = null;
        TextPlayActivity.deviceIds = null;
        TextPlayActivity.deviceGroupInfoList.clear();
        TextPlayActivity.deviceInfoList.clear();
        SpeakPlayActivity.codes = null;
        SpeakPlayActivity.deviceIds = null;
        SpeakPlayActivity.deviceGroupInfoList.clear();
        SpeakPlayActivity.deviceInfoList.clear();
        MusicPlayActivity.deviceIds = null;
        MusicPlayActivity.codes = null;
        MusicPlayActivity.deviceGroupInfoList.clear();
        MusicPlayActivity.deviceInfoList.clear();
        RecordPlayActivity.codes = null;
        RecordPlayActivity.deviceIds = null;
        RecordPlayActivity.deviceGroupInfoList.clear();
        RecordPlayActivity.deviceInfoList.clear();
        FmPlayActivity.codes = null;
        FmPlayActivity.deviceIds = null;
        FmPlayActivity.deviceGroupInfoList.clear();
        FmPlayActivity.deviceInfoList.clear();
        MusicListFragment.isPlay = false;
        // When a logout or token-invalid event already unregistered and unbound, this is skipped
        // to avoid doing it twice.
        if (!isTokenInvalid) {
            isTokenInvalid = true;
            EventBus.getDefault().unregister(this);
            if (isBound) unbindService(conn);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The stored addresses are assigned before API.setApi runs, so setApi works from the saved
        // server settings.
        API.API_HOST = LocalData.getServerAddress();
        API.PUSH_SOCKET = LocalData.getPushSocket();
        API.AUDIO_SOCKET = LocalData.getAudioSocket();
        API.setApi();
        initTab();
        initFragment(savedInstanceState);
        UpdateManager.get().checkVersion(this, false);
        // Binds only when LocalData reports a login; otherwise isBound stays false and no unbind
        // happens later.
        startServices();
        getPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayTextEvent event) {
        isPlayText = true;
        AnimUtils.playRotationAnim(this, ivTabBroadcast);
    }

    /**
     * Clears only the text flag. If music is still playing, for example, the icon keeps spinning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayTextEvent event) {
        isPlayText = false;
        if (!isPlayMusic && !isPlayAudio && !isPlayFm) {
            AnimUtils.stopRotationAnim(ivTabBroadcast);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayMusicEvent event) {
        isPlayMusic = true;
        AnimUtils.playRotationAnim(this, ivTabBroadcast);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayMusicEvent event) {
        isPlayMusic = false;
        if (!isPlayText && !isPlayAudio && !isPlayFm) {
            AnimUtils.stopRotationAnim(ivTabBroadcast);
        }
    }

    /**
     * Sticky, so the last posted record event is delivered at register time. A recording started
     * before this screen existed still spins the icon.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayRecordEvent event) {
        isPlayAudio = true;
        AnimUtils.playRotationAnim(this, ivTabBroadcast);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayRecordEvent event) {
        isPlayAudio = false;
        if (!isPlayMusic && !isPlayFm && !isPlayText) {
            AnimUtils.stopRotationAnim(ivTabBroadcast);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayFmEvent event) {
        isPlayFm = true;
        AnimUtils.playRotationAnim(this, ivTabBroadcast);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayFmEvent event) {
        isPlayFm = false;
        if (!isPlayMusic && !isPlayAudio && !isPlayText) {
            AnimUtils.stopRotationAnim(ivTabBroadcast);
        }
    }

    /**
     * Unregisters first so no further events arrive. The flag then lets the logout run only if no
     * teardown has already happened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        EventBus.getDefault().unregister(this);
        if (!isTokenInvalid) {
            isTokenInvalid = true;
            if (isBound) unbindService(conn);
            T.s(event.msg);
            activityManager.popAllActivity();
            LocalData.clearData();
            openActivity(LoginActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenInvalidEvent event) {
        // Mirrors the logout handler but shows the token-invalid message.
        EventBus.getDefault().unregister(this);
        if (!isTokenInvalid) {
            isTokenInvalid = true;
            if (isBound) unbindService(conn);
            T.s(event.message);
            activityManager.popAllActivity();
            LocalData.clearData();
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 获取权限
     */
    protected void getPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                })
                .onDenied(permissions -> {
                })
                .start();
    }

    /**
     * 初始化tab
     */
    private void initTab() {
        tabHome.setTextAndDrawableTop(R.string.str_tab_home, R.drawable.selector_tab_home);
        tabTask.setTextAndDrawableTop(R.string.str_tab_task, R.drawable.selector_tab_task);
        tabDevice.setTextAndDrawableTop(R.string.str_tab_device, R.drawable.selector_tab_device);
        tabManage.setTextAndDrawableTop(R.string.str_tab_manage, R.drawable.selector_tab_manage);
    }

    /**
     * 初始化fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the tabs' fragments. Looking
        // them up by tag avoids adding duplicates; all are hidden so that checkFragment shows only
        // the selected one.
        if (savedInstanceState != null) {
            // Falls back to the home tab when no index was saved.
            indexSelected = savedInstanceState.getInt(TAB_SELECTED, TAB_HOME);
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_HOME]);
            taskFragment = (TaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_TASK]);
            deviceFragment = (DeviceFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_DEVICE]);
            manageFragment = (ManageFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_MANAGE]);
            hideRestoredFragments(homeFragment, taskFragment, deviceFragment, manageFragment);
        }
        checkFragment(indexSelected);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in initFragment after recreation.
        outState.putInt(TAB_SELECTED, indexSelected);
    }

    /**
     * 切换tab
     *
     * @param tabView  tab view
     * @param position 选择的位置
     */
    private void switchTab(TabView tabView, int position) {
        // The new tab is checked first; the previous tab is unchecked only when a different tab
        // was chosen. This relies on indexSelected still holding the old index, so checkFragment
        // calls this before setIndex.
        tabView.setTabCheck(true);
        if (lastTab != null) {
            if (indexSelected != position) {
                lastTab.setTabCheck(false);
            }
        }
        lastTab = tabView;
    }

    /**
     * 检查fragment
     *
     * @param position fragment标识
     */
    private void checkFragment(int position) {
        // A new transaction per call. Fragment cases add or show their fragment, let setIndex hide
        // the old one in the same transaction, and then commit.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (position) {
            //主页
            case TAB_HOME:
                switchTab(tabHome, TAB_HOME);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // The tag equals the matching FRAGMENT_TAG entry, which setIndex and
                    // initFragment use to find the fragment again.
                    fragmentTransaction.add(R.id.layout_fragment, homeFragment, HomeFragment.class.getSimpleName());
                }
                else {
                    fragmentTransaction.show(homeFragment);
                }
                setIndex(TAB_HOME);
                // commitAllowingStateLoss lets a tap after the state was saved still switch tabs
                // instead of throwing.
                fragmentTransaction.commitAllowingStateLoss();
                break;

            //任务
            case TAB_TASK:
                switchTab(tabTask, TAB_TASK);
                if (taskFragment == null) {
                    taskFragment = new TaskFragment();
                    fragmentTransaction.add(R.id.layout_fragment, taskFragment, TaskFragment.class.getSimpleName());
                }
                else {
                    fragmentTransaction.show(taskFragment);
                }
                setIndex(TAB_TASK);
                fragmentTransaction.commitAllowingStateLoss();
                break;

            //广播
            case TAB_BROADCAST:
                // The broadcast case does not change indexSelected or the checked tab, so the
                // current fragment stays visible behind the opened activity.
                openActivity(BroadcastActivity.class);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
                break;

            //设备
            case TAB_DEVICE:
                switchTab(tabDevice, TAB_DEVICE);
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    fragmentTransaction.add(R.id.layout_fragment, deviceFragment, DeviceFragment.class.getSimpleName());
                }
                else {
                    fragmentTransaction.show(deviceFragment);
                }
                setIndex(TAB_DEVICE);
                fragmentTransaction.commitAllowingStateLoss();
                break;

            //管理
            case TAB_MANAGE:
                switchTab(tabManage, TAB_MANAGE);
                if (manageFragment == null) {
                    manageFragment = new ManageFragment();
                    fragmentTransaction.add(R.id.layout_fragment, manageFragment, ManageFragment.class.getSimpleName());
                }
                else {
                    fragmentTransaction.show(manageFragment);
                }
                setIndex(TAB_MANAGE);
                fragmentTransaction.commitAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    /**
     * 设置fragment显示
     *
     * @param position fragment标识
     */
    private void setIndex(int position) {
        if (indexSelected != position) {
            // The previous fragment is looked up by its tag; requireNonNull throws if it was never
            // added. Switching tabs also resets the repeat-tap timer.
            fragmentTransaction.hide(Objects.requireNonNull(fragmentManager.findFragmentByTag(FRAGMENT_TAG[indexSelected])));
            lastClickTime = 0;
        }
        else if (lastClickTime != 0) {
            //500毫秒内再次点击时重置点击时间
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // Taps on the current tab: at t=1000 with the timer at 0 it becomes 1000. A tap at
                // t=1300 (300 ms later, within 500) resets it to 0. A later tap at t=2000 would
                // start a new 1000+ ms gap and store 2000.
                lastClickTime = System.currentTimeMillis();
            }
            else {
                lastClickTime = 0;
            }
        }
        else {
            lastClickTime = System.currentTimeMillis();
        }
        indexSelected = position;
    }

    /**
     * The same connection object must be passed to unbindService, so it is kept as a field.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SocketServer.MyBinder binder = (SocketServer.MyBinder) service;
            binder.getService();
        }
    };

    public void startServices() {
        if (LocalData.isLogin()) {
            Intent intent = new Intent(this, SocketServer.class);
            // bindService reports whether the bind succeeded, and isBound keeps that result for
            // the later unbind checks.
            isBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    @OnClick({R.id.tab_home, R.id.tab_task, R.id.tab_broadcast, R.id.tab_device, R.id.tab_manage})
    public void onViewClicked(View view) {
        // Maps each clicked tab's view id to its tab index.
        switch (view.getId()) {
            // 主页
            case R.id.tab_home:
                checkFragment(TAB_HOME);
                break;

            // 任务
            case R.id.tab_task:
                checkFragment(TAB_TASK);
                break;

            // 广播
            case R.id.tab_broadcast:
                checkFragment(TAB_BROADCAST);
                break;

            // 设备
            case R.id.tab_device:
                checkFragment(TAB_DEVICE);
                break;

            // 管理
            case R.id.tab_manage:
                checkFragment(TAB_MANAGE);
                break;
            default:
                break;
        }
    }

}
