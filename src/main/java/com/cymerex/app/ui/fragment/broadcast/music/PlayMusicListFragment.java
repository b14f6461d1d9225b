/*
 * Shows the host MusicPlayActivity's playMusicList as a dialog, highlighting the current track
 * only while playing, toggling play mode between 1 and 2 and letting a tap start or jump to a
 * track. The host pushes state through updatePlay, stop, setDrag and setPushPlayMode; each stores
 * the value and calls refresh, which applies it only when both the view and the adapter exist. So
 * these setters may be called before the dialog is shown, and take effect in onViewCreated.
 */
package com.cymerex.app.ui.fragment.broadcast.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.MusicInfo;
import com.cymerex.app.mvp.model.PlayStatus;
import com.cymerex.app.ui.activity.broadcast.music.MusicPlayActivity;

import java.util.List;

/**
 * 音乐播放页的播放列表：当前曲目高亮，切换播放模式，停止时可长按拖动排序，点一首播放它
 */
public class PlayMusicListFragment extends DialogFragment {

    /**
     * 当前曲目在播放列表中的位置
     */
    public int playPosition = 0;
    /**
     * Either 1 or 2; refresh picks the mode icon from it.
     */
    private int playMode = 1;
    /**
     * Drag reordering is on by default until the host calls setDrag.
     */
    private boolean drag = true;
    /**
     * While false, no row is highlighted, even though playPosition is 0.
     */
    private boolean playing;
    private PlayListAdapter adapter;
    private ImageView ivPlayType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_play_music_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The cast requires MusicPlayActivity as host; any other activity makes it throw
        // ClassCastException.
        MusicPlayActivity activity = (MusicPlayActivity) requireActivity();
        ivPlayType = view.findViewById(R.id.iv_play_type);
        ivPlayType.setOnClickListener(v -> {
            // Toggles between 1 and 2, updates the icon here, then tells the activity the new
            // mode.
            setPushPlayMode(playMode == 1 ? 2 : 1);
            activity.changePlayMode(playMode);
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PlayListAdapter(activity.playMusicList);
        adapter.setOnItemClickListener((a, v, position) -> {
            // When stopped, the activity starts play from the tapped index; otherwise it jumps to
            // that track by its sysSourceId and position.
            if (activity.playStatus == PlayStatus.STOP) {
                activity.pushPlay(position, "play");
            } else {
                activity.pushIndexPlay(activity.playMusicList.get(position).getSysSourceId(), position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Applies any state the host set before the view existed.
        refresh();
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
        refresh();
    }

    public void updatePlay(int index) {
        playPosition = index;
        playing = true;
        refresh();
    }

    public void stop() {
        // Resets to the first track and removes the highlight.
        playPosition = 0;
        playing = false;
        refresh();
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * @param playMode 1 或 2
     */
    public void setPushPlayMode(int playMode) {
        this.playMode = playMode;
        refresh();
    }

    private void refresh() {
        // Both checks are needed: setters can run before onViewCreated or after the view is gone.
        if (adapter != null && getView() != null) {
            ivPlayType.setImageResource(playMode == 1 ? R.drawable.ic_music_circle_play : R.drawable.ic_music_cycle_play);
            adapter.getDraggableModule().setDragEnabled(drag);
            adapter.notifyDataSetChanged();
        }
    }

    private class PlayListAdapter extends BaseQuickAdapter<MusicInfo.ChildListBean.SysSourceListBean, BaseViewHolder> implements DraggableModule {

        PlayListAdapter(List<MusicInfo.ChildListBean.SysSourceListBean> data) {
            super(R.layout.item_music_list, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MusicInfo.ChildListBean.SysSourceListBean item) {
            // The shown number is one-based and zero-padded below ten: position 0 shows 01,
            // position 11 shows 12.
            int pos = helper.getAdapterPosition() + 1;
            // Compared by adapter position, so after a drag the highlight stays on the slot, not
            // on the song.
            boolean current = playing && helper.getAdapterPosition() == playPosition;
            helper.setText(R.id.tv_music_no, pos < 10 ? "0" + pos : String.valueOf(pos))
                    .setText(R.id.tv_music_name, item.getSysSourceName())
                    .setText(R.id.tv_music_author, item.getSingerName())
                    .setGone(R.id.indicator, true).setGone(R.id.iv_music_listen, true).setGone(R.id.iv_add_play_list, true)
                    .setBackgroundColor(R.id.layout_item, ContextCompat.getColor(getContext(),
                            current ? R.color.color_primary_alpha_38 : R.color.color_white));
        }
    }
}
