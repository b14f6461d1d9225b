/*
 * Shows music groups from API.MUSIC_GROUP_LIST in one RecyclerView and swaps in a MusicListAdapter
 * when a group is tapped; the title view leads back to the groups. One ExoPlayer, built in
 * initView and released in onDestroy, is handed to the music adapter for previews on the phone.
 * Opening the play page stops any preview and sets the static isPlay flag, which blocks opening
 * another play page while it is true.
 */
package com.cymerex.app.ui.fragment.broadcast.music;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.MusicInfo;
import com.cymerex.app.ui.activity.broadcast.music.MusicPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.MusicGroupListAdapter;
import com.cymerex.app.ui.adapter.boradcast.MusicListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音乐广播：音乐分组列表，点分组看其中的音乐（可在手机上试听）；播放分组或选中的音乐打开音乐播放页
 */
public class MusicListFragment extends BaseFragment {

    /**
     * 音乐播放页开着（播放或暂停中）；该页销毁或广播页退出时复位
     */
    public static boolean isPlay = false;

    /**
     * The same RecyclerView alternates between groupAdapter and musicAdapter.
     */
    private RecyclerView recyclerView;
    private TextView tvGroupTitle;
    private MusicGroupListAdapter groupAdapter;
    private MusicListAdapter musicAdapter;
    /**
     * Built in initView before any adapter receives it.
     */
    private SimpleExoPlayer player;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_broadcast_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Null check because onDestroy can run without initView having built the player.
            player.release();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = requireView().findViewById(R.id.recycler_view);
        tvGroupTitle = requireView().findViewById(R.id.tv_group_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        player = new SimpleExoPlayer.Builder(requireContext()).build();
        groupAdapter = new MusicGroupListAdapter(null);
        groupAdapter.setOnItemChildClickListener((a, view, position) -> {
            MusicInfo.ChildListBean group = groupAdapter.getData().get(position);
            // The play icon sends the whole group to the play page; any other child click opens
            // the group's music.
            if (view.getId() == R.id.iv_play) {
                openPlay(group.getSysSourceList());
            } else {
                showMusic(group);
            }
        });
        // 标题为分组名，点击回到分组列表
        tvGroupTitle.setOnClickListener(v -> showGroups());
        recyclerView.setAdapter(groupAdapter);
        Http.post(API.MUSIC_GROUP_LIST, null, data -> groupAdapter.setList(
                JSON.fromJsonArray(data.getAsJsonObject().get("list").toString(), MusicInfo.ChildListBean.class)));
    }

    private void showMusic(MusicInfo.ChildListBean group) {
        // A new adapter is built for each opened group, sharing the one player.
        musicAdapter = new MusicListAdapter(requireActivity(), player, group.getSysSourceList());
        musicAdapter.setOnItemChildClickListener((a, view, position) -> {
            MusicInfo.ChildListBean.SysSourceListBean info = musicAdapter.getData().get(position);
            if (view.getId() == R.id.iv_add_play_list) {
                // Adding a single song opens the play page with a one-item list.
                openPlay(Collections.singletonList(info));
            } else if (view.getId() == R.id.exo_play) {
                listen(info, position);
            } else if (view.getId() == R.id.iv_play_back) {
                // Rewinds 15 000 ms, passing the message for files that do not support rewind;
                // fast forward below is the same with +15 000 ms.
                musicAdapter.skip(-15 * 1000, R.string.str_the_current_file_does_not_support_rewind);
            } else if (view.getId() == R.id.iv_play_next) {
                musicAdapter.skip(15 * 1000, R.string.str_the_current_file_does_not_support_fast_forward);
            }
        });
        tvGroupTitle.setText(group.getSysSourceGroupName());
        tvGroupTitle.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(musicAdapter);
    }

    private void showGroups() {
        // Stops any preview before leaving the music list, so nothing keeps playing out of view.
        stopListen();
        tvGroupTitle.setVisibility(View.GONE);
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * 试听：点正在试听的音乐则停止，否则从头播放这一首
     */
    private void listen(MusicInfo.ChildListBean.SysSourceListBean info, int position) {
        // Read before stopListen clears every flag, so tapping the song being previewed stops it.
        boolean play = !info.getPlayStatus();
        stopListen();
        if (play) {
            info.setPlayStatus(true);
            musicAdapter.setPlaying(true);
            musicAdapter.playMusic(info, position);
        }
        musicAdapter.notifyDataSetChanged();
    }

    private void stopListen() {
        // Pauses instead of releasing, so the same player can be reused for the next preview.
        player.setPlayWhenReady(false);
        if (musicAdapter != null) {
            musicAdapter.setPlaying(false);
            // Flags are cleared across the whole current list, not only the playing row.
            for (MusicInfo.ChildListBean.SysSourceListBean bean : musicAdapter.getData()) {
                bean.setPlayStatus(false);
            }
        }
    }

    /**
     * 一次只开一个音乐播放页
     */
    private void openPlay(List<MusicInfo.ChildListBean.SysSourceListBean> list) {
        // Refuses with a toast while isPlay is true, without touching any preview.
        if (isPlay) {
            T.s(R.string.str_please_stop_play_first);
            return;
        }
        stopListen();
        isPlay = true;
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList needs one; the singleton list
        // from a single song is not an ArrayList.
        bundle.putParcelableArrayList("extra_data_play_list", new ArrayList<>(list));
        openActivity(MusicPlayActivity.class, bundle);
    }
}
