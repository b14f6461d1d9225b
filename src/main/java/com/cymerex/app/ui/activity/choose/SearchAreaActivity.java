/*
 * Searches areas by name one page at a time and returns the row the user taps. Submitting a term
 * loads page 1. The load-more module asks for the following pages. search either replaces or
 * appends rows and decides whether paging ends. The tapped row goes back as a serializable extra
 * named extra_data, which is how the area-choosing callers read it.
 */
package com.cymerex.app.ui.activity.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.choose.SearchAreaAdapter;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.yanzhenjie.kalle.Kalle;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索区域(分页)；点一行返回 extra_data = 该区域
 */
public class SearchAreaActivity extends BaseActivity {

    private SearchAreaAdapter adapter;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_select_all).setVisibility(View.GONE);
        findViewById(R.id.rv_index).setVisibility(View.GONE);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        EditText etSearch = findViewById(R.id.et_search);
        adapter = new SearchAreaAdapter(new ArrayList<>());
        ((RecyclerView) findViewById(R.id.rv)).setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            Bundle data = new Bundle();
            data.putSerializable("extra_data", adapter.getData().get(position));
            setResult(RESULT_OK, new Intent().putExtras(data));
            finish();
        });
        // page and limit are fields of BaseActivity. page moves forward only inside a successful
        // response, so a failed request leaves the next load-more asking for the same page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> search(page + 1));
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            String name = etSearch.getText().toString().trim();
            // A blank term is ignored, but the search action is still reported as handled.
            if (!name.isEmpty()) {
                Utils.hintKeyBoard(this);
                // search reads the term back from the adapter, so load-more keeps using the last
                // submitted term even after the box is edited.
                adapter.setSearchContent(name);
                search(1);
            }
            return true;
        });
        findViewById(R.id.tool_left).setOnClickListener(v -> finish());
    }

    private void search(int page) {
        Http.data(Kalle.get(API.SEARCH_AREA).param("name", adapter.getSearchContent()).param("page", page).param("limit", limit), null, data -> {
            List<AreaInfo.TerminalGroupListBean.RecordsBean> list = JSON.fromJsonArray(data.getAsJsonObject()
                    .getAsJsonArray("list").toString(), AreaInfo.TerminalGroupListBean.RecordsBean.class);
            this.page = page;
            // Page 1 replaces the rows and later pages append to them.
            if (page == 1) {
                adapter.setList(list);
            } else {
                adapter.addData(list);
            }
            // A short page ends paging. With limit 20, a page of 15 rows marks the end, while
            // exactly 20 rows allows one more request, which may return nothing.
            if (list.size() < limit) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
            // The no-data message is based on the whole adapter, so it appears only when page 1
            // itself came back empty.
            if (adapter.getData().isEmpty()) {
                T.s(R.string.str_no_data_found);
            }
        });
    }
}
