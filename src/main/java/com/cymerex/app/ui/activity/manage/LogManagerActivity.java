/*
 * Shows three log lists, for broadcasts, devices and users, on one RecyclerView, and swaps the
 * adapter when a tab is picked. Each tab keeps its own adapter and page count, so switching tabs
 * keeps the rows already loaded. getLogList does the paged request for a tab with the stored token
 * and parses the list into that tab's model class.
 */
package com.cymerex.app.ui.activity.manage;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.LogBroadcastInfo;
import com.cymerex.app.mvp.model.LogDeviceInfo;
import com.cymerex.app.mvp.model.LogUserInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.log.LogManagerBroadcastAdapter;
import com.cymerex.app.ui.adapter.log.LogManagerDeviceAdapter;
import com.cymerex.app.ui.adapter.log.LogUserManagerAdapter;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理：广播日志、设备日志、用户日志三页，各自分页加载
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LogManagerActivity extends BaseActivity {
    // urls, types, adapters, ids and tabs are parallel arrays indexed by tab 0 to 2, so their
    // orders must stay matched.
    private final String[] urls = {API.LOG_BROADCAST, API.LOG_DEVICE, API.LOG_USER};
    private final Class[] types = {LogBroadcastInfo.class, LogDeviceInfo.class, LogUserInfo.class};
    private final BaseQuickAdapter[] adapters = {new LogManagerBroadcastAdapter(new ArrayList<>()),
            new LogManagerDeviceAdapter(new ArrayList<>()), new LogUserManagerAdapter(new ArrayList<>())};
    // 0 means the tab has not loaded a page yet. A value is set only after a successful response,
    // so a failed first load is retried the next time that tab is picked.
    private final int[] pages = {0, 0, 0};
    private final TextView[] tabs = new TextView[3];
    private RecyclerView rvLog;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_log_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvLog = findViewById(R.id.rv_log);
        int[] ids = {R.id.tv_log_broadcast, R.id.tv_log_device, R.id.tv_log_user};
        for (int i = 0; i < 3; i++) {
            final int tab = i;
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(v -> selectTab(tab));
            // Load-more requests the page after the last successful one for that tab.
            adapters[i].getLoadMoreModule().setOnLoadMoreListener(() -> getLogList(tab, pages[tab] + 1));
        }
        findViewById(R.id.tool_left).setOnClickListener(v -> finish());
        selectTab(0);
    }

    private void selectTab(int tab) {
        for (int i = 0; i < 3; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == tab ? R.color.colorPrimary : R.color.color_black));
        }
        // Swapping adapters keeps each tab's rows in its own adapter, so returning to a tab shows
        // the earlier data without a new request.
        rvLog.setAdapter(adapters[tab]);
        if (pages[tab] == 0) {
            getLogList(tab, 1);
        }
    }

    private void getLogList(int tab, int page) {
        BaseQuickAdapter adapter = adapters[tab];
        Kalle.get(urls[tab])
                .addHeader("token", LocalData.getToken())
                .param("page", page)
                .param("limit", limit)
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        // A transport failure or a non-200 status shows the numeric status. Both
                        // this branch and the non-1000 branch fall through to loadMoreFail.
                        if (!response.isSucceed() || response.code() != 200) {
                            T.s(String.valueOf(response.code()));
                        } else if (response.succeed().get("code").getAsInt() != 1000) {
                            T.s(response.succeed().get("message").getAsString());
                        } else {
                            List list = JSON.fromJsonArray(response.succeed().getAsJsonObject("data")
                                    .getAsJsonArray("list").toString(), types[tab]);
                            // limit comes from BaseActivity. A page shorter than limit ends
                            // paging: with limit 20, 7 rows means the end.
                            pages[tab] = page;
                            if (page == 1) {
                                adapter.setList(list);
                                // The empty view is set only when page 1 comes back empty.
                                if (list.isEmpty()) adapter.setEmptyView(R.layout.layout_empty_view);
                            } else {
                                adapter.addData(list);
                            }
                            if (list.size() < limit) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // Returning here keeps a successful load from reaching loadMoreFail
                            // below.
                            return;
                        }
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onException(Exception e) {
                        T.s(R.string.str_network_error);
                        // A network exception marks the load-more as failed, so the module can try
                        // again later.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }
}
