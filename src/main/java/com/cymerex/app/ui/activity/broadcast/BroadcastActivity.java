/*
 * Hosts a five-tab screen of broadcast lists, keeping one list fragment per tab inside
 * layout_fragment and switching between them by hiding and showing rather than replacing, so each
 * tab's fragment is created once and then reused. A tab click goes through onViewClicked to
 * checkFragment, which restyles the tab strip with checkTab, adds or shows the target fragment and
 * lets setIndex hide the previous one in the same transaction. indexSelected is the shared record
 * of the visible tab and survives recreation through the saved bundle. Playback flags fed by
 * EventBus events decide whether leaving the screen also ends the task, and an active recording
 * blocks both tab switching and leaving.
 */
package com.cymerex.app.ui.activity.broadcast;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.MainActivity;
import com.cymerex.app.R;
import com.cymerex.app.event.StartPlayFmEvent;
import com.cymerex.app.event.StartPlayMusicEvent;
import com.cymerex.app.event.StartPlayRecordEvent;
import com.cymerex.app.event.StartPlayTextEvent;
import com.cymerex.app.event.StopPlayFmEvent;
import com.cymerex.app.event.StopPlayMusicEvent;
import com.cymerex.app.event.StopPlayRecordEvent;
import com.cymerex.app.event.StopPlayTextEvent;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.fragment.broadcast.fm.FmListFragment;
import com.cymerex.app.ui.fragment.broadcast.music.MusicListFragment;
import com.cymerex.app.ui.fragment.broadcast.record.RecordListFragment;
import com.cymerex.app.ui.fragment.broadcast.speak.SpeakListFragment;
import com.cymerex.app.ui.fragment.broadcast.text.TextListFragment;
import com.cymerex.app.utils.T;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:广播列表
 */
public class BroadcastActivity extends BaseActivity {

    /**
     * Tab indices, used both as switch cases in checkFragment and as positions in FRAGMENT_TAG, so
     * they must stay 0 to 4 in the same order as that array.
     */
    public static final int TAB_TEXT = 0;
    public static final int TAB_MUSIC = 1;
    public static final int TAB_AUDIO = 2;
    public static final int TAB_SPEAK = 3;
    public static final int TAB_FM = 4;

    /**
     * Bundle key under which onSaveInstanceState stores indexSelected and initFragment reads it
     * back.
     */
    private static final String TAB_SELECTED = "tab_selected";

    /**
     * Each tab has three bound views: a label recolored by checkTab, an indicator shown only under
     * the selected tab, and a LinearLayout container whose click goes to onViewClicked; the
     * generated binding class assigns and clears all of them.
     */
    @BindView(R.id.tv_tab_text)
    TextView tvTabText;
    @BindView(R.id.view_tab_text)
    View viewTabText;
    @BindView(R.id.layout_tab_text)
    LinearLayout layoutTabText;
    @BindView(R.id.tv_tab_music)
    TextView tvTabMusic;
    @BindView(R.id.view_tab_music)
    View viewTabMusic;
    @BindView(R.id.layout_tab_music)
    LinearLayout layoutTabMusic;
    @BindView(R.id.tv_tab_audio)
    TextView tvTabAudio;
    @BindView(R.id.view_tab_audio)
    View viewTabAudio;
    @BindView(R.id.layout_tab_audio)
    LinearLayout layoutTabAudio;
    @BindView(R.id.tv_tab_speak)
    TextView tvTabSpeak;
    @BindView(R.id.view_tab_speak)
    View viewTabSpeak;
    @BindView(R.id.layout_tab_speak)
    LinearLayout layoutTabSpeak;
    @BindView(R.id.tv_tab_fm)
    TextView tvTabFm;
    @BindView(R.id.view_tab_fm)
    View viewTabFm;
    @BindView(R.id.layout_tab_fm)
    LinearLayout layoutTabFm;

    /**
     * Set in initFragment, which must run before any checkFragment call.
     */
    private FragmentManager fragmentManager;
    /**
     * A field only so that setIndex can add its hide step to the transaction checkFragment has
     * just begun; each checkFragment call overwrites it with a new transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * One instance per tab, null until its tab is first shown or until initFragment finds it
     * restored by tag; checkFragment uses null to choose between add and show.
     */
    private TextListFragment textListFragment; // 文字广播
    private MusicListFragment musicListFragment; // 音乐广播
    private RecordListFragment audioListFragment; // 录音广播
    private SpeakListFragment speakListFragment;
    private FmListFragment fmListFragment; // FM广播
    /**
     * Starts at TAB_TEXT, the tab initFragment shows first, so that first call skips the hide. The
     * text fragment is then only added in an uncommitted transaction, so findFragmentByTag would
     * return null and requireNonNull would throw. A recreated screen restores it from
     * TAB_SELECTED.
     */
    private int indexSelected = TAB_TEXT;
    /**
     * Tags indexed by the TAB_ constants; each entry is the same simple class name checkFragment
     * passes to add, which is what lets setIndex and initFragment find a fragment again by tag.
     */
    private static final String[] FRAGMENT_TAG = {TextListFragment.class.getSimpleName(), MusicListFragment.class.getSimpleName(), RecordListFragment.class.getSimpleName(), SpeakListFragment.class.getSimpleName(), FmListFragment.class.getSimpleName()};
    /**
     * Time in milliseconds of the last click on the already selected tab, or 0 when cleared;
     * maintained only by setIndex.
     */
    private long lastClickTime;
    /**
     * Set and cleared by the EventBus handlers below; onBackPressed ends the task only when all
     * four are false. The speak tab has no flag.
     */
    private boolean isPlayText, isPlayMusic, isPlayAudio, isPlayFm;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MusicListFragment.isPlay is static, so it outlives this activity unless cleared here.
        MusicListFragment.isPlay = false;
    }

    @Override
    public void onBackPressed() {
        // While a recording is in progress a back press only shows a toast and the screen stays.
        if (RecordListFragment.isRecord) {
            T.s(getString(R.string.str_please_stop_recording_first));
            return;
        }
        // openActivity runs in every non-recording case; whether this screen also finishes depends
        // only on the playback flags, and with any of them true this activity is not finished.
        openActivity(MainActivity.class);
        if (!isPlayText && !isPlayMusic && !isPlayAudio && !isPlayFm) {
            MusicListFragment.isPlay = false;
            // finishAndRemoveTask ends the activity and also removes its task from the recent
            // tasks list.
            finishAndRemoveTask();
        }
        // Applied in both branches, after openActivity, so the slide animation covers the switch
        // to MainActivity.
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
    }

    @OnClick({R.id.layout_tab_text, R.id.layout_tab_music, R.id.layout_tab_audio, R.id.layout_tab_speak, R.id.layout_tab_fm})
    public void onViewClicked(View view) {
        // Same recording guard as onBackPressed: no tab switch while RecordListFragment.isRecord
        // is set.
        if (RecordListFragment.isRecord) {
            T.s(getString(R.string.str_please_stop_recording_first));
            return;
        }
        // Any other view id falls through with no effect.
        switch (view.getId()) {
            case R.id.layout_tab_text:
                checkFragment(TAB_TEXT);
                break;
            case R.id.layout_tab_music:
                checkFragment(TAB_MUSIC);
                break;
            case R.id.layout_tab_audio:
                checkFragment(TAB_AUDIO);
                break;
            case R.id.layout_tab_speak:
                checkFragment(TAB_SPEAK);
                break;
            case R.id.layout_tab_fm:
                checkFragment(TAB_FM);
                break;
        }
    }

    /**
     * Text and music events are non-sticky, so only those posted after the register call in
     * initView reach this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayTextEvent event) {
        isPlayText = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayTextEvent event) {
        isPlayText = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayMusicEvent event) {
        isPlayMusic = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayMusicEvent event) {
        isPlayMusic = false;
    }

    /**
     * Record and FM handlers are sticky: on registration EventBus immediately delivers the most
     * recent event of each type posted with postSticky, so these flags can pick up a playback
     * state that began before this activity subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayRecordEvent event) {
        isPlayAudio = true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayRecordEvent event) {
        isPlayAudio = false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayFmEvent event) {
        isPlayFm = true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayFmEvent event) {
        isPlayFm = false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registering here is also when any already-posted sticky record and FM events are
        // delivered.
        EventBus.getDefault().register(this);
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the tabs' fragments. Looking
        // them up by tag avoids adding duplicates; all are hidden so that checkFragment shows only
        // the selected one.
        if (savedInstanceState != null) {
            indexSelected = savedInstanceState.getInt(TAB_SELECTED, TAB_TEXT);
            textListFragment = (TextListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_TEXT]);
            musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_MUSIC]);
            audioListFragment = (RecordListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_AUDIO]);
            speakListFragment = (SpeakListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_SPEAK]);
            fmListFragment = (FmListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_FM]);
            hideRestoredFragments(textListFragment, musicListFragment, audioListFragment, speakListFragment, fmListFragment);
        }
        // On first launch all fragment fields are null and indexSelected is TAB_TEXT, so this adds
        // the text fragment; after recreation it shows the restored tab's fragment, or adds it if
        // that tab had never been opened.
        checkFragment(indexSelected);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity reopens on the same tab.
        outState.putInt(TAB_SELECTED, indexSelected);
    }

    /**
     * The parameter shadows the field of the same name; the field still holds the old tab until
     * setIndex runs, which is what lets setIndex find the fragment to hide.
     */
    private void checkFragment(int indexSelected) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (indexSelected) {
            case TAB_TEXT:
                // Every case follows the same order: restyle the tabs, add the fragment under its
                // tag if it does not exist yet or else show it, queue the hide of the old tab
                // through setIndex, then commit. The hide must be queued before the commit to land
                // in the same transaction.
                checkTab(tvTabText, viewTabText);
                if (textListFragment == null) {
                    textListFragment = new TextListFragment();
                    fragmentTransaction.add(R.id.layout_fragment, textListFragment, TextListFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(textListFragment);
                }
                setIndex(TAB_TEXT);
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, at the cost that this change may be lost if the activity is later
                // restored.
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case TAB_MUSIC:
                checkTab(tvTabMusic, viewTabMusic);
                if (musicListFragment == null) {
                    musicListFragment = new MusicListFragment();
                    fragmentTransaction.add(R.id.layout_fragment, musicListFragment, MusicListFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(musicListFragment);
                }
                setIndex(TAB_MUSIC);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case TAB_AUDIO:
                checkTab(tvTabAudio, viewTabAudio);
                if (audioListFragment == null) {
                    audioListFragment = new RecordListFragment();
                    fragmentTransaction.add(R.id.layout_fragment, audioListFragment, RecordListFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(audioListFragment);
                }
                setIndex(TAB_AUDIO);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case TAB_SPEAK:
                checkTab(tvTabSpeak, viewTabSpeak);
                if (speakListFragment == null) {
                    speakListFragment = new SpeakListFragment();
                    fragmentTransaction.add(R.id.layout_fragment, speakListFragment, SpeakListFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(speakListFragment);
                }
                setIndex(TAB_SPEAK);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case TAB_FM:
                checkTab(tvTabFm, viewTabFm);
                if (fmListFragment == null) {
                    fmListFragment = new FmListFragment();
                    fragmentTransaction.add(R.id.layout_fragment, fmListFragment, FmListFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(fmListFragment);
                }
                setIndex(TAB_FM);
                fragmentTransaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * When switching tabs the previously selected fragment is looked up by tag and hidden in the
     * current transaction, and the click timer is reset. Reselecting the same tab only updates
     * lastClickTime: a click at 1000 ms stores 1000; a second click at 1300 ms is 300 ms later,
     * within 500, so the time resets to 0; a second click at 1700 ms would instead store 1700.
     */
    private void setIndex(int selected) {
        if (indexSelected != selected) {
            // requireNonNull throws NullPointerException if no fragment carries the old tab's tag.
            fragmentTransaction.hide(Objects.requireNonNull(fragmentManager.findFragmentByTag(FRAGMENT_TAG[indexSelected])));
            lastClickTime = 0L;
        } else {
            if (lastClickTime != 0) {
                if (System.currentTimeMillis() - lastClickTime <= 500) {
                    lastClickTime = 0L;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }
        // Updated last, after the old value has been used to find the fragment to hide.
        indexSelected = selected;
    }

    /**
     * Resets all five labels to black and all indicators to INVISIBLE, which keeps their layout
     * space, then marks only the given pair with the primary color and a visible indicator.
     */
    private void checkTab(TextView tv, View v) {
        tvTabText.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        tvTabMusic.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        tvTabAudio.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        tvTabSpeak.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        tvTabFm.setTextColor(ContextCompat.getColor(this, R.color.color_black));

        viewTabText.setVisibility(View.INVISIBLE);
        viewTabMusic.setVisibility(View.INVISIBLE);
        viewTabAudio.setVisibility(View.INVISIBLE);
        viewTabSpeak.setVisibility(View.INVISIBLE);
        viewTabFm.setVisibility(View.INVISIBLE);

        tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutResource() {
        // This layout must contain layout_fragment and every tab view the binding class looks up.
        return R.layout.activity_broadcast_list;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
