/*
 * Lets the user pick an area from a hierarchy of up to five levels, each shown as a tab over a
 * single paged list, and returns the chosen record to the caller under the key "extra_data". The
 * first request starts at level 0, and the presenter's answer arrives in showAreaInfo, which
 * decides which tabs are shown, which one is current and which list fills the adapter. Scrolling
 * to the end calls loadMore, which asks for the next page of the current level, and
 * showMoreAreaInfo appends that page. currentLevel, the five record lists and the five page
 * counters are the shared state that ties these callbacks together. A record is returned when the
 * user taps a list item, taps the located-area label, or picks one in SearchAreaActivity.
 */
package com.cymerex.app.ui.activity.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.R;
import com.cymerex.app.mvp.contract.choose.ChooseAreaContract;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.mvp.presenter.choose.ChooseAreaPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.choose.ChooseAreaAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaActivity extends BaseActivity implements ChooseAreaContract.View {

    @BindView(R.id.tv_history_area)
    TextView tvHistoryArea;
    @BindView(R.id.rv_history_area)
    RecyclerView rvHistoryArea;
    @BindView(R.id.tv_location_area)
    TextView tvLocationArea;

    /**
     * Each of the five level tabs is a container, a title and a status indicator, shown as
     * selected by the primary colour and a visible indicator.
     */
    @BindView(R.id.layout_title_1)
    FrameLayout layoutTitle1;
    @BindView(R.id.tool_title_1)
    TextView toolTitle1;
    @BindView(R.id.tool_title_status_1)
    View toolTitleStatus1;
    @BindView(R.id.layout_title_2)
    FrameLayout layoutTitle2;
    @BindView(R.id.tool_title_2)
    TextView toolTitle2;
    @BindView(R.id.tool_title_status_2)
    View toolTitleStatus2;
    @BindView(R.id.layout_title_3)
    FrameLayout layoutTitle3;
    @BindView(R.id.tool_title_3)
    TextView toolTitle3;
    @BindView(R.id.tool_title_status_3)
    View toolTitleStatus3;
    @BindView(R.id.layout_title_4)
    FrameLayout layoutTitle4;
    @BindView(R.id.tool_title_4)
    TextView toolTitle4;
    @BindView(R.id.tool_title_status_4)
    View toolTitleStatus4;
    @BindView(R.id.layout_title_5)
    FrameLayout layoutTitle5;
    @BindView(R.id.tool_title_5)
    TextView toolTitle5;
    @BindView(R.id.tool_title_status_5)
    View toolTitleStatus5;

    @BindView(R.id.rv_area)
    RecyclerView rvArea;
    private ChooseAreaAdapter chooseAreaAdapter;

    /**
     * Built at field initialisation with this activity as its view, so its results come back
     * through showAreaInfo and showMoreAreaInfo.
     */
    private ChooseAreaPresenter presenter = new ChooseAreaPresenter(this);

    /**
     * The located or preset area, which is returned when the location label is tapped; it comes
     * from the launching intent or, failing that, from the first record of a first response.
     */
    private AreaInfo.TerminalGroupListBean.RecordsBean currInfo;

    /**
     * One list per level; showAreaInfo replaces a level's list with the records of the response,
     * and showMoreAreaInfo appends later pages to it.
     */
    private List<AreaInfo.TerminalGroupListBean.RecordsBean> areaInfoList1 = new ArrayList<>();
    private List<AreaInfo.TerminalGroupListBean.RecordsBean> areaInfoList2 = new ArrayList<>();
    private List<AreaInfo.TerminalGroupListBean.RecordsBean> areaInfoList3 = new ArrayList<>();
    private List<AreaInfo.TerminalGroupListBean.RecordsBean> areaInfoList4 = new ArrayList<>();
    private List<AreaInfo.TerminalGroupListBean.RecordsBean> areaInfoList5 = new ArrayList<>();

    /**
     * Starts at 0 and takes the level reported by each full response; it matches no tab until
     * then.
     */
    private int currentLevel = 0;
    /**
     * Next page number per level, starting at 1, raised by loadMore and reset when the tab is
     * tapped.
     */
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;
    private int page4 = 1;
    private int page5 = 1;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_choose_area;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A record passed in under "extra_data" becomes the located area at once, so a first
        // response will not replace it.
        Bundle datas = getIntent().getExtras();
        if (datas != null) {
            currInfo = (AreaInfo.TerminalGroupListBean.RecordsBean) datas.getSerializable("extra_data");
            if (currInfo != null) tvLocationArea.setText(currInfo.getTerminalGroupName());
        }

        chooseAreaAdapter = new ChooseAreaAdapter(areaInfoList1);
        rvArea.setAdapter(chooseAreaAdapter);
        // The clicked position indexes the adapter's current data, so the record comes from
        // whichever level is on screen.
        chooseAreaAdapter.setOnItemClickListener((adapter, view, position) -> {
            AreaInfo.TerminalGroupListBean.RecordsBean clickInfo = chooseAreaAdapter.getData().get(position);
            Bundle data = new Bundle();
            data.putSerializable("extra_data", clickInfo);
            setResult(RESULT_OK, new Intent().putExtras(data));
            finish();
        });
        chooseAreaAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        // Page size for every request and the threshold for deciding that a level has no more
        // pages.
        limit = 50;
        // Asks with level 0; the level to show is taken from the response in showAreaInfo.
        presenter.getAreaList(0, page, limit);
    }

    private AreaInfo areaInfo;

    /**
     * 加载更多
     */
    private void loadMore() {
        // Only levels 1 to 5 have a case, so a load-more while currentLevel is still 0 sends no
        // request.
        switch (currentLevel) {
            case 1:
                // Compares the level's whole list, not the last page, with the limit: with limit
                // 50, a first page of 30 records ends paging here, while 50 or more requests the
                // next page.
                if (areaInfoList1.size() < limit) {
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    page1++;
                    presenter.getMoreAreaList(currentLevel, page1, limit);
                }
                break;
            case 2:
                if (areaInfoList2.size() < limit) {
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    page2++;
                    presenter.getMoreAreaList(currentLevel, page2, limit);
                }
                break;
            case 3:
                if (areaInfoList3.size() < limit) {
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    page3++;
                    presenter.getMoreAreaList(currentLevel, page3, limit);
                }
                break;
            case 4:
                if (areaInfoList4.size() < limit) {
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    page4++;
                    presenter.getMoreAreaList(currentLevel, page4, limit);
                }
                break;
            case 5:
                if (areaInfoList5.size() < limit) {
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    page5++;
                    presenter.getMoreAreaList(currentLevel, page5, limit);
                }
                break;
        }
    }

    /**
     * Puts all five tabs in the unselected look, so the caller can mark just one tab as selected
     * afterwards.
     */
    private void clearCheckArea() {
        toolTitle1.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        toolTitle2.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        toolTitle3.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        toolTitle4.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        toolTitle5.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        toolTitleStatus1.setVisibility(View.INVISIBLE);
        toolTitleStatus2.setVisibility(View.INVISIBLE);
        toolTitleStatus3.setVisibility(View.INVISIBLE);
        toolTitleStatus4.setVisibility(View.INVISIBLE);
        toolTitleStatus5.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.tv_search, R.id.tv_location_area, R.id.layout_title_1, R.id.layout_title_2, R.id.layout_title_3, R.id.layout_title_4, R.id.layout_title_5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // The request code 1001 is the one matched in onActivityResult.
                openActivityForResult(SearchAreaActivity.class, 1001);
                break;
            case R.id.tv_location_area://选择定位地区
                // With no located area the tap does nothing and the screen stays open.
                if (currInfo != null) {
                    Bundle data = new Bundle();
                    data.putSerializable("extra_data", currInfo);
                    setResult(RESULT_OK, new Intent().putExtras(data));
                    finish();
                }
                break;
            case R.id.layout_title_1:
                clearCheckArea();
                toolTitle1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus1.setVisibility(View.VISIBLE);
                // The level is set before the request so that a load-more page of the old level,
                // if it arrives later, is dropped by showMoreAreaInfo.
                currentLevel = 1;
                areaInfoList1.clear();
                // Resets both the inherited page and this level's counter, so paging restarts at
                // the first page.
                page = page1 = 1;
                // With the list emptied just above, this requests page one of the level, and the
                // answer is shown through showAreaInfo.
                if (areaInfoList1.size() == 0) {
                    presenter.getAreaList(currentLevel, page, limit);
                } else {
                    chooseAreaAdapter.setList(areaInfoList1);
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                }
                break;
            case R.id.layout_title_2:
                clearCheckArea();
                toolTitle2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus2.setVisibility(View.VISIBLE);
                currentLevel = 2;
                areaInfoList2.clear();
                page = page2 = 1;
                if (areaInfoList2.size() == 0) {
                    presenter.getAreaList(currentLevel, page, limit);
                } else {
                    chooseAreaAdapter.setList(areaInfoList2);
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                }
                break;
            case R.id.layout_title_3:
                clearCheckArea();
                toolTitle3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus3.setVisibility(View.VISIBLE);
                currentLevel = 3;
                areaInfoList3.clear();
                page = page3 = 1;
                if (areaInfoList3.size() == 0) {
                    presenter.getAreaList(currentLevel, page, limit);
                } else {
                    chooseAreaAdapter.setList(areaInfoList3);
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                }
                break;
            case R.id.layout_title_4:
                clearCheckArea();
                toolTitle4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus4.setVisibility(View.VISIBLE);
                currentLevel = 4;
                areaInfoList4.clear();
                page = page4 = 1;
                if (areaInfoList4.size() == 0) {
                    presenter.getAreaList(currentLevel, page, limit);
                } else {
                    chooseAreaAdapter.setList(areaInfoList4);
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                }
                break;
            case R.id.layout_title_5:
                clearCheckArea();
                toolTitle5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus5.setVisibility(View.VISIBLE);
                currentLevel = 5;
                areaInfoList5.clear();
                page = page5 = 1;
                if (areaInfoList5.size() == 0) {
                    presenter.getAreaList(currentLevel, page, limit);
                } else {
                    chooseAreaAdapter.setList(areaInfoList5);
                    chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
                }
                break;
        }
    }

    /**
     * Forwards a record picked in SearchAreaActivity as this screen's own result; any returned
     * intent for request 1001 is forwarded, whatever its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1001) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", data.getSerializableExtra("extra_data"));
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        }
    }

    @Override
    public void showAreaInfo(AreaInfo mAreaInfo) {
        // Clears every tab first because only the response's current level should stay marked.
        clearCheckArea();
        // Taking the level from the response keeps showMoreAreaInfo's level check in step with
        // what is displayed.
        currentLevel = mAreaInfo.getCurrentLevel();
        // A tab becomes visible only if its level is listed in the response; tabs not listed are
        // left as they were.
        if (mAreaInfo.getAreaLevelList().contains(1)) {
            layoutTitle1.setVisibility(View.VISIBLE);
            if (mAreaInfo.getCurrentLevel() == 1) {
                toolTitle1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus1.setVisibility(View.VISIBLE);
                // The field now refers to the response's record list, so later pages of this level
                // are appended to that same list.
                areaInfoList1 = mAreaInfo.getTerminalGroupList().getRecords();
                chooseAreaAdapter.setList(areaInfoList1);
            }
        }
        if (mAreaInfo.getAreaLevelList().contains(2)) {
            layoutTitle2.setVisibility(View.VISIBLE);
            if (mAreaInfo.getCurrentLevel() == 2) {
                toolTitle2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus2.setVisibility(View.VISIBLE);
                areaInfoList2 = mAreaInfo.getTerminalGroupList().getRecords();
                chooseAreaAdapter.setList(areaInfoList2);
            }
        }
        if (mAreaInfo.getAreaLevelList().contains(3)) {
            layoutTitle3.setVisibility(View.VISIBLE);
            if (mAreaInfo.getCurrentLevel() == 3) {
                toolTitle3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus3.setVisibility(View.VISIBLE);
                areaInfoList3 = mAreaInfo.getTerminalGroupList().getRecords();
                chooseAreaAdapter.setList(areaInfoList3);
            }
        }
        if (mAreaInfo.getAreaLevelList().contains(4)) {
            layoutTitle4.setVisibility(View.VISIBLE);
            if (mAreaInfo.getCurrentLevel() == 4) {
                toolTitle4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus4.setVisibility(View.VISIBLE);
                areaInfoList4 = mAreaInfo.getTerminalGroupList().getRecords();
                chooseAreaAdapter.setList(areaInfoList4);
            }
        }
        if (mAreaInfo.getAreaLevelList().contains(5)) {
            layoutTitle5.setVisibility(View.VISIBLE);
            if (mAreaInfo.getCurrentLevel() == 5) {
                toolTitle5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolTitleStatus5.setVisibility(View.VISIBLE);
                areaInfoList5 = mAreaInfo.getTerminalGroupList().getRecords();
                chooseAreaAdapter.setList(areaInfoList5);
            }
        }

        // With no level list, tab 1 is shown and filled, whatever level the response reports, and
        // its first record becomes the located area if none was set.
        if (mAreaInfo.getAreaLevelList().size() == 0) {
            layoutTitle1.setVisibility(View.VISIBLE);
            toolTitle1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            toolTitleStatus1.setVisibility(View.VISIBLE);
            areaInfoList1 = mAreaInfo.getTerminalGroupList().getRecords();
            chooseAreaAdapter.setList(areaInfoList1);
            if (currInfo == null && mAreaInfo.getTerminalGroupList().getRecords() != null && mAreaInfo.getTerminalGroupList().getRecords().size() > 0) {
                currInfo = mAreaInfo.getTerminalGroupList().getRecords().get(0);
                tvLocationArea.setText(currInfo.getTerminalGroupName());
            }
        }

        // If nothing was preset and the response is for the first listed level, its first record,
        // when that page has one, becomes the located area.
        if (currInfo == null && mAreaInfo.getAreaLevelList().size() > 0) {
            if (mAreaInfo.getAreaLevelList().get(0) == mAreaInfo.getCurrentLevel() && mAreaInfo.getTerminalGroupList().getRecords() != null && mAreaInfo.getTerminalGroupList().getRecords().size() > 0) {
                currInfo = mAreaInfo.getTerminalGroupList().getRecords().get(0);
                tvLocationArea.setText(currInfo.getTerminalGroupName());
            }
        }
        // With limit 50, a page of 32 records ends paging for this level; a full page of 50 keeps
        // it open. Null records take the second branch and leave paging enabled.
        if (mAreaInfo.getTerminalGroupList().getRecords() !=null && mAreaInfo.getTerminalGroupList().getRecords().size() < limit) {
            chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
            chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(true);
            chooseAreaAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showMoreAreaInfo(AreaInfo mAreaInfo) {
        // A page of a level left while it was requested is dropped: the tab tap has fetched the
        // newly selected level's first page.
        if (mAreaInfo.getCurrentLevel() != currentLevel) return;
        // Finishes the pending load-more state before the data changes, so the footer no longer
        // shows loading.
        chooseAreaAdapter.getLoadMoreModule().loadMoreComplete();
        // The new page is appended to the list of the level it was requested for.
        switch (currentLevel) {
            case 1:
                areaInfoList1.addAll(mAreaInfo.getTerminalGroupList().getRecords());
                chooseAreaAdapter.setList(areaInfoList1);
                break;
            case 2:
                areaInfoList2.addAll(mAreaInfo.getTerminalGroupList().getRecords());
                chooseAreaAdapter.setList(areaInfoList2);
                break;
            case 3:
                areaInfoList3.addAll(mAreaInfo.getTerminalGroupList().getRecords());
                chooseAreaAdapter.setList(areaInfoList3);
                break;
            case 4:
                areaInfoList4.addAll(mAreaInfo.getTerminalGroupList().getRecords());
                chooseAreaAdapter.setList(areaInfoList4);
                break;
            case 5:
                areaInfoList5.addAll(mAreaInfo.getTerminalGroupList().getRecords());
                chooseAreaAdapter.setList(areaInfoList5);
                break;
        }

        // Only the size of the page just received counts here: with limit 50, a third page of 17
        // records ends paging, while 50 re-enables it for the next scroll.
        if (mAreaInfo.getTerminalGroupList().getRecords().size() < limit) {
            chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(false);
            chooseAreaAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            chooseAreaAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    /**
     * Progress hooks of the view contract, delegated to the inherited dialog helpers.
     */
    @Override
    public void showProgress() {
        showProgressDialog(false);
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }

}
