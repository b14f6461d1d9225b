/*
 * Lists the songs of one music group and previews one song at a time on a shared ExoPlayer passed
 * in by the caller. playMusic prepares the player and starts a one-second main-thread tick, which
 * writes elapsed time and percent progress into the song item for convert to render. skip moves
 * both the player and the tick's clock. Tapping the listen icon moves the checked row through
 * lastPosition and each item's check flag, but only while the playing flag, set by the caller
 * through setPlaying and cleared here at the end of a song, is false.
 */
package com.cymerex.app.ui.adapter.boradcast;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.MusicInfo;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.T;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//音乐子 list
public class MusicListAdapter extends BaseQuickAdapter<MusicInfo.ChildListBean.SysSourceListBean, BaseViewHolder> {

    private Activity activity;
    private MediaSource mediaSource;
    private SimpleExoPlayer player;
    /**
     * Index of the checked row, or -1 before any; it must be a valid index into getData() when
     * setLastPositionStatus runs.
     */
    private int lastPosition = -1;
    private int playPosition = -1;
    /**
     * Song length from DateUtils.msToTime of the item's time cost, in the same unit as
     * currentTime, which gains 1000 per tick.
     */
    private long totalTime;
    private long currentTime = 0;
    private boolean playing = false;
    /**
     * Song the tick updates; the tick does nothing while this is null, before the first playMusic
     * call.
     */
    private MusicInfo.ChildListBean.SysSourceListBean info;

    public MusicListAdapter(Activity activity, SimpleExoPlayer player, @Nullable List<MusicInfo.ChildListBean.SysSourceListBean> data) {
        super(R.layout.item_music_list, data);
        this.activity = activity;
        this.player = player;
        addChildClickViewIds(R.id.iv_add_play_list, R.id.iv_play_back, R.id.exo_play, R.id.iv_play_next);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Example: with row 2 checked, tapping row 5 unchecks 2 and checks 5. Tapping 5 again only
     * flips its flag, so it closes while lastPosition stays 5, and a third tap opens it again. The
     * whole list is redrawn because two rows may change.
     */
    private void setLastPositionStatus(int position) {
        if (lastPosition != -1) {
            MusicInfo.ChildListBean.SysSourceListBean info = getData().get(lastPosition);
            if (lastPosition == position) {
                info.setCheck(!info.isCheck());
            } else {
                info.setCheck(false);
                getData().get(position).setCheck(true);
            }
        } else {
            MusicInfo.ChildListBean.SysSourceListBean info = getData().get(position);
            info.setCheck(true);
        }

        lastPosition = position;
        notifyDataSetChanged();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NotNull Message msg) {
        }
    };

    public void playMusic(MusicInfo.ChildListBean.SysSourceListBean info, int position) {
        //先移除掉进度条的更新操作，防止对后面的进度条产生干扰
        mHandler.removeCallbacks(runnable);
        playPosition = position;

        // Elapsed time restarts at 0 on every call, even when the same song is played again.
        totalTime = DateUtils.msToTime(info.getTimecost());
        currentTime = 0;
        this.info = info;

        // A new source is built only when none exists or its tag differs from the song URL; new
        // sources are tagged with the URL so the next call can compare.
        if (mediaSource != null) {
            if (!mediaSource.getTag().equals(info.getUrl())) {
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, info.getUrl()));
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .setTag(info.getUrl())
                        .createMediaSource(Uri.parse(info.getUrl()));
            }
        } else {
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, info.getUrl()));
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setTag(info.getUrl())
                    .createMediaSource(Uri.parse(info.getUrl()));
        }
        // prepare(MediaSource) resets the position, so playback starts from the beginning even
        // with a reused source.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        //开始 setProgress(),然后延迟1000毫秒执行Runnable
        //实现Runnable接口来进行进度条的更新
        mHandler.postDelayed(runnable, 1000);

        player.addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }
        });
    }

    /**
     * Rewinds (negative step) or fast-forwards the preview by step ms, as the recordings list does.
     */
    public void skip(long step, int unsupported) {
        // The returned clock replaces currentTime, so the tick continues from the new spot. This
        // tick does not clamp: with totalTime 180000, a skip to 180000 makes the next tick 181000,
        // progress (int) 100.55 = 100, and the song is marked finished.
        currentTime = RecordListAdapter.skip(player, isPlaying(), currentTime, totalTime, step, unsupported);
    }

    /**
     * currentTime grows on each run, but while the playing flag is off the tick writes nothing and
     * does not post itself again, so clearing the flag ends the chain. Example: totalTime 180000
     * after 45 ticks gives currentTime 45000 and progress 25.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentTime += 1000;
            if (info != null) {
                if (isPlaying()) {
                    info.setPlayTime(DateUtils.timeToMs(currentTime));
                    info.setProgress((int) ((currentTime / (double) totalTime) * 100));
                    if (currentTime < totalTime) {
                        //延时1s递归执行
                        mHandler.postDelayed(this, 1000);
                    } else {
                        // Reaching totalTime clears the item's play status and the playing flag,
                        // which unlocks row selection again.
                        info.setPlayStatus(false);
                        playing = false;
                    }
                    if (playPosition != -1) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MusicInfo.ChildListBean.SysSourceListBean item) {
        // Row numbers are one-based and zero-padded below 10: adapter position 0 shows 01,
        // position 9 shows 10.
        int pos = helper.getAdapterPosition() + 1;
        helper.setText(R.id.tv_music_no, pos < 10 ? "0" + pos : String.valueOf(pos));
        helper.setText(R.id.tv_music_name, item.getSysSourceName());
        helper.setText(R.id.tv_music_author, item.getSingerName());
        helper.setText(R.id.tv_position, item.getPlayTime());
        helper.setText(R.id.tv_duration, item.getTimecost());

        LinearLayout layoutItem = helper.getView(R.id.layout_item);
        LinearLayout layoutListen = helper.getView(R.id.layout_listen);
        ImageView ivPlay = helper.getView(R.id.exo_play);
        ImageView ivListen = helper.getView(R.id.iv_music_listen);
        SeekBar seekBar = helper.getView(R.id.seek_bar_play_progress);

        if (item.getPlayStatus()) {
            ivPlay.setImageResource(R.drawable.ic_btn_broadcast_music_listen_stop);
            ivListen.setImageResource(R.drawable.ic_btn_broadcast_music_listening);
        } else {
            ivPlay.setImageResource(R.drawable.ic_btn_broadcast_music_listen_play);
            ivListen.setImageResource(R.drawable.ic_btn_broadcast_music_listen);
        }

        if (item.isCheck()) {
            layoutListen.setVisibility(View.VISIBLE);
            layoutItem.setBackgroundColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_primary_alpha_38));
        } else {
            layoutListen.setVisibility(View.GONE);
            layoutItem.setBackgroundColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_white));
        }

        // The listener is set again on every bind and reads the holder's position at tap time, not
        // at bind time.
        helper.getView(R.id.iv_music_listen).setOnClickListener(clickView -> {
            if (!isPlaying()) {
                setLastPositionStatus(helper.getAdapterPosition());
            } else {
                T.s(activity.getString(R.string.str_currently_paying));
            }
        });
        seekBar.setProgress(item.getProgress());
    }
}
