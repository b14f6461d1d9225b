/*
 * Shows a paged list of server recordings for the current sourceType and lets the user play,
 * rename, delete or inspect each one. initView builds one ExoPlayer, hands it and the backing list
 * to the adapter, wires item clicks and load-more, then asks for page 1. getList is the only place
 * the list changes: page 1 replaces its contents and later pages append to it. Rename, delete and
 * an UpSpeakListEvent all reload from page 1. The player lives from initView until onDestroyView
 * releases it.
 */
package com.cymerex.app.ui.fragment.broadcast.speak;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.event.UpSpeakListEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.OnInputDialogClickListener;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.ui.activity.broadcast.speak.SpeakPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.RecordListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.JSON;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 发言列表：服务器上保存的实时喊话录音(sourceType 2)，可试听、重命名；按钮进入实时喊话
 */
public class SpeakListFragment extends BaseFragment {
    /**
     * 列表的来源类型：1 录音，2 发言
     */
    protected int sourceType = 2;
    /**
     * The same instance is given to the adapter in initView, so getList edits it in place and then
     * notifies the adapter; assigning a new list would leave the adapter showing the old one.
     */
    protected final List<RecordInfo> list = new ArrayList<>();
    protected RecordListAdapter adapter;
    /**
     * Only valid between initView, which builds it, and onDestroyView, which releases it.
     */
    private SimpleExoPlayer player;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_speak_list;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter holds this same player, so nothing may play through it after this release.
        player.release();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        player = new SimpleExoPlayer.Builder(requireActivity()).build();
        adapter = new RecordListAdapter(requireActivity(), player, list);
        // The value is copied into the adapter once, so a subclass has to set sourceType before
        // initView runs.
        adapter.setSourceType(sourceType);
        RecyclerView recyclerView = requireView().findViewById(R.id.rv_record_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
        // Asks for the page after the last one that loaded; page only advances inside getList's
        // success callback.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getList(page + 1));
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The click position is used directly as an index into list.
            RecordInfo info = list.get(position);
            if (view.getId() == R.id.tv_record_name) {
                rename(info);
            } else if (view.getId() == R.id.iv_record_delete) {
                delete(info);
            } else if (view.getId() == R.id.iv_record_details) {
                // The record's name is the title and its create time and time cost fill the body;
                // the confirm action is empty, so the dialog only shows information.
                DialogUtils.showConfirmDialog(requireActivity(), info.getRecordingName(),
                        getString(R.string.str_format_record_details, info.getCreateTime(), info.getTimecost()), () -> {
                        });
            }
        });
        View speak = requireView().findViewById(R.id.tv_speak);
        // findViewById returns null when the layout has no tv_speak, so the button that opens
        // SpeakPlayActivity is optional.
        if (speak != null) {
            speak.setOnClickListener(v -> openActivity(SpeakPlayActivity.class));
        }
        getList(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpSpeakListEvent event) {
        // Only a list with sourceType 2 reloads, and only once initView has created the adapter;
        // an event that comes earlier is ignored.
        if (sourceType == 2 && adapter != null) {
            getList(1);
        }
    }

    /**
     * 第page页；第1页替换列表，不足一页时不再加载更多
     */
    protected void getList(int page) {
        Http.post(API.RECORD_LIST, null, data -> {
            // A response that arrives after the fragment is detached is dropped, so neither the
            // list nor the adapter is touched.
            if (!isAdded()) {
                return;
            }
            // page changes only here, after a successful response, so a request that never
            // succeeds leaves it as it was.
            this.page = page;
            List<RecordInfo> items = JSON.fromJsonArray(data.getAsJsonObject().getAsJsonArray("list").toString(), RecordInfo.class);
            for (RecordInfo info : items) {
                // Every row that comes from the server is marked as uploaded before it is shown.
                info.setUpLoad(true);
            }
            if (page == 1) {
                list.clear();
                // A fresh first page also resets the adapter's last position to -1.
                adapter.setLastPosition(-1);
            }
            list.addAll(items);
            adapter.notifyDataSetChanged();
            // With a limit of 10, a page of 7 items ends load-more, while exactly 10 keeps it
            // open, so the page after a final full page comes back short (possibly empty) and ends
            // it then.
            if (items.size() < limit) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }, "page", page, "limit", limit, "sourceType", sourceType);
    }

    private void rename(RecordInfo info) {
        // The input dialog starts with the current name filled in; cancelling only closes it.
        DialogUtils.showInputDialog(requireActivity(), getString(R.string.str_rename_the_recording),
                getString(R.string.str_please_enter_the_recording_name), info.getRecordingName(), 20, new OnInputDialogClickListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog, String input) {
                        dialog.dismiss();
                        // The server finds the recording by its url; on success the list reloads
                        // from page 1 so the new name shows.
                        Http.post(API.RECORD_RENAME, null, data -> getList(1),
                                "url", info.getUrl(), "recordingName", input);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void delete(RecordInfo info) {
        // Nothing is sent until the user confirms; the recording is identified by its url and the
        // list reloads from page 1 afterwards.
        DialogUtils.showConfirmDialog(requireActivity(), getString(R.string.str_delete_record),
                getString(R.string.str_confirm_delete_record, info.getRecordingName()),
                () -> Http.post(API.RECORD_DELETE, null, data -> getList(1), "url", info.getUrl()));
    }
}
