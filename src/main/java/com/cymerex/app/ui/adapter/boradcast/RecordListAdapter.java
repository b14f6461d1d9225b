/*
 * Lists recordings, with load-more support, and plays one at a time on a shared ExoPlayer passed
 * in by the caller. A row's play button calls playMusic, which prepares the player and starts a
 * one-second main-thread tick that writes elapsed time and percent progress into the RecordInfo
 * for convert to draw. The playing flag, playPosition, currentTime and totalTime are shared by the
 * tick, the play and stop branches and the skip buttons. The more button opens one row's extra
 * panel at a time through lastPosition and each item's showMore flag.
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
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.T;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RecordListAdapter extends BaseQuickAdapter<RecordInfo, BaseViewHolder> implements LoadMoreModule {
    private Activity activity;
    private MediaSource mediaSource;
    private SimpleExoPlayer player;
    private int lastPosition = -1;
    /**
     * Index of the playing row, or -1; a play tap clears the play status of the row at this index
     * before taking the new one.
     */
    private int playPosition = -1;
    private long totalTime;
    private long currentTime = 0;
    private boolean playing = false;
    private RecordInfo info;
    /**
     * Defaults to 1; convert hides the delete and details icons when it is 2.
     */
    private int sourceType = 1;

    public RecordListAdapter(Activity activity, SimpleExoPlayer player, @Nullable List<RecordInfo> data) {
        super(R.layout.item_record_list, data);
        this.activity = activity;
        this.player = player;
        addChildClickViewIds(R.id.iv_record_details, R.id.iv_record_delete, R.id.tv_record_name);
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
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
     * Only the tapped row is opened: with row 2 open, tapping 5 closes 2 and opens 5, while
     * tapping the same row again toggles it. lastPosition keeps the last tapped index, and both
     * indices must be valid in getData().
     */
    private void setLastPositionStatus(int position) {
        if (lastPosition != -1) {
            RecordInfo info = getData().get(lastPosition);
            if (lastPosition == position) {
                info.setShowMore(!info.isShowMore());
            } else {
                info.setShowMore(false);
                getData().get(position).setShowMore(true);
            }
        } else {
            RecordInfo info = getData().get(position);
            info.setShowMore(true);
        }

        lastPosition = position;
        notifyDataSetChanged();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NotNull Message msg) {
        }
    };

    private void playMusic(RecordInfo info) {
        //先移除掉进度条的更新操作，防止对后面的进度条产生干扰
        mHandler.removeCallbacks(runnable);

        // getMillisecond() is scaled by 1000 so totalTime matches currentTime, which gains 1000
        // per tick; a value of 30 gives 30000, a run of 30 ticks.
        totalTime = info.getMillisecond() * 1000;
        currentTime = 0;
        this.info = info;

        String url;
        //判断是否是上传文件，否则是本地文件路径
        if (info.isUpLoad()) {
            url = info.getUrl();
        } else {
            // Local paths get a file: prefix so Uri.parse yields a file URI.
            url = "file:" + info.getUrl();
        }

        // A new source is built when none exists or its tag differs from the recording's URL; new
        // sources are tagged with the prefixed url.
        if (mediaSource != null) {
            if (!mediaSource.getTag().equals(info.getUrl())) {
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, url));
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .setTag(url)
                        .createMediaSource(Uri.parse(url));
            }
        } else {
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, url));
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setTag(url)
                    .createMediaSource(Uri.parse(url));
        }
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        //开始 setProgress(),然后延迟1000毫秒执行Runnable
        //实现Runnable接口来进行进度条的更新
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Unlike the song list tick, this one does not check the playing flag; it stops only at
     * totalTime or when its callbacks are removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentTime += 1000;

            if (info != null) {
                // With totalTime 30000 and currentTime 29500 after a skip, the tick gives 30500,
                // clamped to 30000, so progress is exactly 100.
                if (currentTime > totalTime) {
                    currentTime = totalTime;
                }
                info.setPlayTime(DateUtils.timeToMs(currentTime));
                info.setProgress((int) ((currentTime / (double) totalTime) * 100));
                if (currentTime < totalTime) {
                    //延时1s递归执行
                    mHandler.postDelayed(this, 1000);
                } else {
                    // At the end the player is paused and the row is reset to 00:00 and 0 percent,
                    // overriding the 100 just written, so a finished recording shows as not
                    // started.
                    info.setPlayStatus(false);
                    playing = false;
                    player.setPlayWhenReady(false);
                    info.setPlayStatus(false);
                    info.setPlayTime("00:00");
                    info.setProgress(0);
                }
                // The full redraw also refreshes a row whose play status was cleared by a later
                // play tap.
                if (playPosition != -1) {
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Rewinds (negative step) or fast-forwards a preview by step ms, kept between 0 and totalTime:
     * a 15 s rewind goes from 10 s to 0 and from 40 s to 25 s; at the totalTime cap the next tick
     * finishes playback and resets the row. Returns the new time, so the tick continues from the
     * new spot; when nothing plays or the file can't seek, shows unsupported and keeps currentTime.
     */
    static long skip(SimpleExoPlayer player, boolean playing, long currentTime, long totalTime, long step, int unsupported) {
        // The playing flag is checked first, so the player is asked about seeking only while a
        // preview runs.
        if (!playing || !player.isCurrentWindowSeekable()) {
            T.s(unsupported);
            return currentTime;
        }
        long time = Math.max(0, Math.min(totalTime, currentTime + step));
        // Seeks within window 0, the single item a progressive media source holds.
        player.seekTo(0, time);
        return time;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, RecordInfo item) {
        helper.setText(R.id.tv_record_name, item.getRecordingName());
        helper.setText(R.id.tv_record_create_time, item.getCreateTime());
        helper.setText(R.id.tv_record_time, item.getTimecost());
        helper.setText(R.id.tv_play_total_time, item.getTimecost());
        helper.setText(R.id.tv_play_time, item.getPlayTime());

        LinearLayout layoutItem = helper.getView(R.id.layout_item);
        LinearLayout layoutMore = helper.getView(R.id.layout_more);
        ImageView ivPlay = helper.getView(R.id.exo_play);

        // Only value 2 changes these icons; they become invisible but keep their layout space.
        if (sourceType == 2) {
            helper.getView(R.id.iv_record_delete).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_record_details).setVisibility(View.INVISIBLE);
        }
        SeekBar seekBar = helper.getView(R.id.seek_bar_play_progress);

        if (item.isPlayStatus()) {
            ivPlay.setImageResource(R.drawable.ic_btn_broadcast_music_listen_stop);
        } else {
            ivPlay.setImageResource(R.drawable.ic_btn_broadcast_music_listen_play);
        }

        if (item.isShowMore()) {
            layoutMore.setVisibility(View.VISIBLE);
            layoutItem.setBackgroundColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_primary_alpha_38));
        } else {
            layoutMore.setVisibility(View.GONE);
            layoutItem.setBackgroundColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_white));
        }

        helper.getView(R.id.iv_record_more).setOnClickListener(clickView -> {
            setLastPositionStatus(helper.getAdapterPosition());
        });

        //播放逻辑
        helper.getView(R.id.exo_play).setOnClickListener(clickView -> {
            // Play branch: the previous row loses its play status, guarded for a list that has
            // shrunk below playPosition. No notify follows, so that row's icon updates on the next
            // tick's full redraw, one second later.
            if (item.isPlayStatus() == false) {
                if (playPosition != -1 && getData().size() > playPosition) {
                    getData().get(playPosition).setPlayStatus(false);
                }
                playPosition = helper.getAdapterPosition();
                // playing is set before playMusic so the skip buttons accept seeks at once.
                playing = true;
                playMusic(item);
                item.setPlayStatus(true);
                ivPlay.setImageResource(R.drawable.ic_btn_broadcast_music_listen_stop);
            } else {
                // Stop branch: pauses the player, resets this row to 00:00 and 0 percent, cancels
                // the tick and redraws only this row.
                playing = false;
                player.setPlayWhenReady(false);
                item.setPlayStatus(false);
                item.setPlayTime("00:00");
                item.setProgress(0);
                ivPlay.setImageResource(R.drawable.ic_btn_broadcast_music_listen_play);
                mHandler.removeCallbacks(runnable);
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

        // The back and next buttons seek 15 s each way and store the returned clock in
        // currentTime; the toast names rewind or fast forward after the button pressed.
        helper.getView(R.id.iv_play_back).setOnClickListener(clickView ->
                currentTime = skip(player, isPlaying(), currentTime, totalTime, -15 * 1000, R.string.str_the_current_file_does_not_support_rewind));

        helper.getView(R.id.iv_play_next).setOnClickListener(clickView ->
                currentTime = skip(player, isPlaying(), currentTime, totalTime, 15 * 1000, R.string.str_the_current_file_does_not_support_fast_forward));

        seekBar.setProgress(item.getProgress());
    }
}
