/*
 * Lists FM channels fetched from API.FM_LIST and lets the user either listen on the phone through
 * one ExoPlayer built on first use or open FmPlayActivity for a channel. Broadcast state arrives
 * as sticky StartPlayFmEvent and StopPlayFmEvent, is stored in playId and applied to the rows by
 * markPlay. Sticky events can arrive at registration before the list exists, so markPlay runs
 * again once the fetch completes.
 */
package com.cymerex.app.ui.fragment.broadcast.fm;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.event.StartPlayFmEvent;
import com.cymerex.app.event.StopPlayFmEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.FmInfo;
import com.cymerex.app.ui.activity.broadcast.fm.FmPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.FmListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.JSON;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FM频道列表：点击打开FM播放页；收听按钮在手机上收听频道；正在广播的频道显示停止图标
 */
public class FmListFragment extends BaseFragment {

    private FmListAdapter adapter;
    private SimpleExoPlayer player;
    /**
     * 正在广播的频道id，-1为无
     */
    private int playId = -1;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_broadcast_list;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Turns on the base class EventBus registration that the sticky play events need.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player exists only after the first listen, hence the null check.
            player.release();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = requireView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new FmListAdapter(null);
        recyclerView.setAdapter(adapter);
        // Any child view other than the listen button opens the play page with the channel
        // serialized under extra_data.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            FmInfo.ChildListBean.FmSourceListBean info = adapter.getData().get(position);
            if (view.getId() == R.id.iv_fm_listen) {
                listen(info);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", info);
                openActivity(FmPlayActivity.class, bundle);
            }
        });
        Http.post(API.FM_LIST, null, data -> {
            // The response must be an object holding a list array; its rows replace the current
            // data.
            adapter.setList(JSON.fromJsonArray(data.getAsJsonObject().get("list").toString(),
                    FmInfo.ChildListBean.FmSourceListBean.class));
            markPlay();
        });
    }

    /**
     * 同一时间只收听一个频道，再点一次停止收听
     */
    private void listen(FmInfo.ChildListBean.FmSourceListBean info) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(requireContext()).build();
        }
        // Read before all flags are cleared, so tapping the channel already being heard turns it
        // off.
        boolean listen = !info.isListen();
        for (FmInfo.ChildListBean.FmSourceListBean bean : adapter.getData()) {
            bean.setListen(false);
        }
        info.setListen(listen);
        if (listen) {
            // Switching channels swaps the media item on the same player instead of building a new
            // one.
            player.setMediaItem(MediaItem.fromUri(info.getUrl()));
            player.prepare();
            player.play();
        } else {
            player.stop();
        }
        // A full refresh, because the row that was listening before has changed too.
        adapter.notifyDataSetChanged();
    }

    /**
     * Being sticky, the latest start event is delivered on registration even if it was posted
     * before this fragment existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayFmEvent event) {
        playId = event.info.getFmSourceId();
        markPlay();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayFmEvent event) {
        // -1 matches no channel, so every play flag clears.
        playId = -1;
        markPlay();
    }

    private void markPlay() {
        // Events can arrive before initView builds the adapter; playId is kept and applied after
        // the list loads.
        if (adapter == null) {
            return;
        }
        for (FmInfo.ChildListBean.FmSourceListBean bean : adapter.getData()) {
            bean.setPlay(bean.getFmSourceId() == playId);
        }
        adapter.notifyDataSetChanged();
    }
}
