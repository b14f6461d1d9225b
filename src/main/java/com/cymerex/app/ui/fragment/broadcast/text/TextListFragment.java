/*
 * Loads the text broadcast list once, opens TextPlayActivity with the tapped item, and flags the
 * row whose text is currently playing. Start and stop events only change playId, and markPlay
 * copies it onto every loaded row. Because markPlay runs both after the list arrives and after
 * each event, the flag stays right whichever of the two comes first.
 */
package com.cymerex.app.ui.fragment.broadcast.text;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.event.StartPlayTextEvent;
import com.cymerex.app.event.StopPlayTextEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.TextInfo;
import com.cymerex.app.ui.activity.broadcast.text.TextPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.TextPlayListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.JSON;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文本广播列表：点击打开文本播放页，正在播放的文本显示停止图标
 */
public class TextListFragment extends BaseFragment {

    private TextPlayListAdapter adapter;
    /**
     * 正在播放的文本id，-1为无
     */
    private int playId = -1;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_broadcast_list;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = requireView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Starts with no data; setList fills it when the request returns.
        adapter = new TextPlayListAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            Bundle bundle = new Bundle();
            // The tapped bean is passed as a Parcelable under extra_data.
            bundle.putParcelable("extra_data", adapter.getData().get(position));
            openActivity(TextPlayActivity.class, bundle);
        });
        // A single request with no paging fills the whole list.
        Http.post(API.TEXT_LIST, null, data -> {
            adapter.setList(JSON.fromJsonArray(data.getAsJsonObject().get("list").toString(),
                    TextInfo.ChildListBean.TextSourceListBean.class));
            // Applies a playId that an event may have set before the list loaded.
            markPlay();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartPlayTextEvent event) {
        // Only the id is kept; markPlay does the matching against the rows.
        playId = event.info.getTextSourceId();
        markPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopPlayTextEvent event) {
        playId = -1;
        markPlay();
    }

    private void markPlay() {
        // An event can arrive before initView creates the adapter; playId is still stored and gets
        // applied once the list loads.
        if (adapter == null) {
            return;
        }
        for (TextInfo.ChildListBean.TextSourceListBean bean : adapter.getData()) {
            // A row is flagged only when its id equals playId, so -1 clears every row unless a
            // row's own id is -1.
            bean.setPlay(bean.getTextSourceId() == playId);
        }
        adapter.notifyDataSetChanged();
    }
}
