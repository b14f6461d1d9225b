/*
 * Runs a keyword search over devices and tasks, shows the matches in a paged list, and lets the
 * user open, edit, run, delete or control each match. A keyword comes from the keyboard's search
 * action or a tapped history entry. inputSearch resets to page 1, asks the presenter for results
 * and moves the keyword to the front of a stored history. The presenter answers through
 * showResultList, which fills searchList. The adapter, the click handlers and the EventBus
 * subscribers all share searchList and look entries up by position. Events are received between
 * the register call in initView and the unregister call in onDestroy.
 */
package com.cymerex.app.ui.activity.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.event.DelTaskInfoEvent;
import com.cymerex.app.event.UpDeviceInfoEvent;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.mvp.contract.OnDialogClickListener;
import com.cymerex.app.mvp.contract.home.SearchDeviceAndTaskContract;
import com.cymerex.app.mvp.model.DeviceOrTaskInfo;
import com.cymerex.app.mvp.presenter.home.SearchDeviceAndTaskPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.device.DeviceDetailsActivity;
import com.cymerex.app.ui.activity.device.DeviceTestActivity;
import com.cymerex.app.ui.activity.device.EditDeviceActivity;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.ui.activity.task.TaskDetailsActivity;
import com.cymerex.app.ui.adapter.GridItemDecoration;
import com.cymerex.app.ui.adapter.home.SearchDeviceAndTaskAdapter;
import com.cymerex.app.ui.adapter.task.SearchHistoryAdapter;
import com.cymerex.app.utils.DensityUtils;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.HorizontalDividerItemDecoration;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备和任务搜索
 */
public class SearchDeviceAndTaskActivity extends BaseActivity implements SearchDeviceAndTaskContract.View {

    @BindView(R.id.et_search)
    AutoCompleteTextView etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_delete_search_history)
    ImageView ivDeleteSearchHistory;
    @BindView(R.id.rv_search_history)
    RecyclerView rvSearchHistory;
    @BindView(R.id.layout_search_history)
    RelativeLayout layoutSearchHistory;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.iv_search_clear)
    ImageView ivSearchClear;
    /**
     * The presenter is built when the field is initialised and gets this view, so its callbacks
     * can come back here.
     */
    SearchDeviceAndTaskPresenter presenter = new SearchDeviceAndTaskPresenter(this);

    /**
     * Holds every result page loaded so far for the current keyword. The adapter shows it, and
     * click positions and event positions are indexes into it.
     */
    private List<MultiItemEntity> searchList = new ArrayList<>();
    private SearchDeviceAndTaskAdapter searchDeviceAndTaskAdapter;
    private List<String> searchHistoryList = new ArrayList<>();
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * The last keyword that was submitted, not the live text in the box. Load-more pages keep
     * using it even if the user edits the box afterwards.
     */
    private String searchName = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpDeviceInfoEvent event) {
        // Only guards against positions past the end. An event for a row that no longer exists is
        // dropped.
        if (searchList.size() <= event.position) { // 数组越界判别
            return;
        }
        DeviceOrTaskInfo deviceOrTaskInfo = (DeviceOrTaskInfo) searchList.get(event.position);
        // Updates only if the row at that position still holds the same device id, so a shifted
        // list is not patched with another device's data.
        if (deviceOrTaskInfo.getDeviceId().equals(event.deviceId)) {
            deviceOrTaskInfo.setTerminalName(event.name);
            deviceOrTaskInfo.setTerminalTypeName(event.deviceTypeName);
            deviceOrTaskInfo.setSsid(event.ssid);
            searchDeviceAndTaskAdapter.setList(searchList);
            // After any edit is applied, loading more is switched off and marked ended, so no more
            // pages load for this search.
            searchDeviceAndTaskAdapter.getLoadMoreModule().setEnableLoadMore(false);
            searchDeviceAndTaskAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpTaskInfoEvent event) {
        if (searchList.size() <= event.position) { // 数组越界判别
            return;
        }
        // Unlike the device handler, there is no id check here: whatever entry sits at the event's
        // position gets the new task fields.
        DeviceOrTaskInfo deviceOrTaskInfo = (DeviceOrTaskInfo) searchList.get(event.position);

        deviceOrTaskInfo.setName(event.name);
        deviceOrTaskInfo.setStartTime(event.startTime);
        deviceOrTaskInfo.setEndTime(event.endTime);
        deviceOrTaskInfo.setTaskType(event.taskType);
        searchDeviceAndTaskAdapter.setList(searchList);
        searchDeviceAndTaskAdapter.getLoadMoreModule().setEnableLoadMore(false);
        searchDeviceAndTaskAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DelTaskInfoEvent event) {
        if (searchList.size() <= event.position) { // 数组越界判别
            return;
        }
        // Removes by index, so every later row shifts up one and later events must use the updated
        // positions.
        searchList.remove(event.position);
        searchDeviceAndTaskAdapter.setList(searchList);
        searchDeviceAndTaskAdapter.getLoadMoreModule().setEnableLoadMore(false);
        searchDeviceAndTaskAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_search_device_and_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration comes first so events posted while this screen is open reach the
        // subscribers above.
        EventBus.getDefault().register(this);

        searchDeviceAndTaskAdapter = new SearchDeviceAndTaskAdapter(searchList);
        // One-pixel-high gray divider (1dp converted to pixels) between result rows, including
        // after the last one.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).
                size((int) DensityUtils.dp2px(this, 1)).color(ContextCompat.getColor(HT.get().getApplication(), R.color.color_gray)).showLastDivider().build());
        rv.setAdapter(searchDeviceAndTaskAdapter);

        //搜索历史
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(this).setHorizontalSpan(R.dimen.dim_task_horizontal_span).setVerticalSpan(R.dimen.dim_task_vertical_span).setColorResource(R.color.color_white).setShowLastLine(true).build();
        rvSearchHistory.addItemDecoration(gridItemDecoration);
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        rvSearchHistory.setAdapter(searchHistoryAdapter);

        setListener();
        // Listeners are attached before the stored history is loaded.
        getSearchHistory();
    }

    private void setListener() {
        searchDeviceAndTaskAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceOrTaskInfo deviceOrTaskInfo = (DeviceOrTaskInfo) searchList.get(position);
            // Item type 1 is handled as a device; any other type is handled as a task.
            if (deviceOrTaskInfo.getItemType() == 1) {
                //设备详情
                Bundle bundle = new Bundle();
                bundle.putString("extra_data", deviceOrTaskInfo.getDeviceId());
                bundle.putInt("extra_data_id", deviceOrTaskInfo.getTerminalId());
                // The position is passed on because the subscribers here find rows by an event's
                // position.
                bundle.putInt("extra_position", position);
                openActivity(DeviceDetailsActivity.class, bundle);
            } else {
                //任务详情
                Bundle bundle = new Bundle();
                bundle.putInt("extra_data_id", deviceOrTaskInfo.getId()); //需要查的id
                // Tells the details screen whether the logged-in user owns this task.
                bundle.putBoolean("extra_data", deviceOrTaskInfo.isCurrentUser()); //当前登陆的任务 判断该任务是否是可以操作的
                bundle.putInt("extra_position", position); //当前点击的position
                openActivity(TaskDetailsActivity.class, bundle);
            }
        });
        searchDeviceAndTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            DeviceOrTaskInfo deviceOrTaskInfo = (DeviceOrTaskInfo) searchList.get(position);
            switch (view.getId()) {
                case R.id.tv_edit:
                    // 修改
                    if (deviceOrTaskInfo.getItemType() == 1) { //设备
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_data_id", deviceOrTaskInfo.getTerminalId());
                        bundle.putInt("extra_position", position);
                        openActivity(EditDeviceActivity.class, bundle);
                    } else {
                        //任务
                        if (!deviceOrTaskInfo.isCurrentUser()) {
                            T.s(R.string.str_cannot_modify_other_people_s_tasks);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_position", position);
                            bundle.putBoolean("extra_data", true);
                            bundle.putInt("extra_data_id", deviceOrTaskInfo.getId()); //当前被点击的task的id
                            openActivity(EditTaskActivity.class, bundle);
                        }
                    }
                    break;
                case R.id.tv_running:
                    //运行
                    if (!deviceOrTaskInfo.isCurrentUser()) {
                        T.s(R.string.str_can_t_perform_other_people_s_tasks);
                    } else {
                        // Any status other than 1 asks for confirmation and then starts the task.
                        // Status 1 stops it at once, with no dialog.
                        if (deviceOrTaskInfo.getStatus() != 1) {
                            DialogUtils.showConfirmDialog(this, getString(R.string.str_start_task), getString(R.string.str_start_task_warning), new OnDialogClickListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, String tag) {
                                    dialog.dismiss();
                                    presenter.startTask(deviceOrTaskInfo.getId(), position, Utils.getOperationId());
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            presenter.stopTask(deviceOrTaskInfo.getId(), position);
                        }
                    }
                    break;
                case R.id.tv_delete:
                    //删除
                    if (!deviceOrTaskInfo.isCurrentUser()) {
                        T.s(R.string.str_cannot_delete_other_people_s_tasks);
                    } else {
                        presenter.deleteTask(SearchDeviceAndTaskActivity.this, deviceOrTaskInfo.getId(), position);
                    }
                    break;
                // The stop, unbind and reboot actions act on devices and go straight to the
                // presenter, with no ownership check or confirmation.
                case R.id.tv_stop:
                    //停机
                    presenter.stopDevice(deviceOrTaskInfo.getDeviceId());
                    break;
                case R.id.tv_untie:
                    //解绑设备
                    presenter.untieDevice(String.valueOf(deviceOrTaskInfo.getTerminalId()));
                    break;
                case R.id.tv_reboot:
                    //重启设备
                    presenter.rebootDevice(deviceOrTaskInfo.getDeviceId());
                    break;
                case R.id.tv_test:
                    //开启测试
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceId", deviceOrTaskInfo.getDeviceId());
                    bundle.putInt("terminalType", deviceOrTaskInfo.getTerminalType());
                    bundle.putString("terminalTypeName", deviceOrTaskInfo.getTerminalTypeName());
                    bundle.putString("ssid", deviceOrTaskInfo.getSsid());
                    bundle.putString("terminalName", deviceOrTaskInfo.getTerminalName());
                    bundle.putInt("volume", deviceOrTaskInfo.getVolume());
                    // An offline status of 1 is shown as online; any other value is shown as
                    // offline.
                    bundle.putString("deviceStatus", deviceOrTaskInfo.getOffineStatus() == 1 ? getString(R.string.str_online) : getString(R.string.str_offline));
                    bundle.putString("address", deviceOrTaskInfo.getAddress());
                    bundle.putString("terminalId", String.valueOf(deviceOrTaskInfo.getTerminalId()));
                    openActivity(DeviceTestActivity.class, bundle);
                    break;
            }
        });
        searchDeviceAndTaskAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // If fewer rows are shown than one full page, the last page is assumed loaded. For
            // example, with a limit of 10 and 7 rows there is nothing more to fetch. With 10 rows,
            // page 2 is requested with the saved keyword.
            if (searchList.size() < limit) {
                searchDeviceAndTaskAdapter.getLoadMoreModule().setEnableLoadMore(false);
                searchDeviceAndTaskAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                page = page + 1;
                presenter.search(page, limit, searchName);
            }
        });
        //编辑框内容更改监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed empty text shows the history panel. INVISIBLE keeps the clear icon's
                // space in the layout, while GONE removes the history panel from the layout.
                if ("".equals(etSearch.getText().toString().trim())) { //为空，则显示历史
                    ivSearchClear.setVisibility(View.INVISIBLE);
                    layoutSearchHistory.setVisibility(View.VISIBLE);
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    layoutSearchHistory.setVisibility(View.GONE);
                }
            }
        });
        //软键盘搜索监听
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Returns true for the search action even when the box is empty, so the action is
            // consumed and nothing happens. Other actions return false and keep their default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.getText().toString().trim().equals("")) { //无输入框内容
                } else {
                    searchName = etSearch.getText().toString().trim();
                    Utils.hintKeyBoard(SearchDeviceAndTaskActivity.this);
                    inputSearch();
                }
                return true;
            }
            return false;
        });
        //搜索历史项目监听
        searchHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Setting the text runs the watcher, which hides the history panel before the search
            // starts. The keyboard is not hidden on this path.
            etSearch.setText(searchHistoryAdapter.getData().get(position));
            searchName = etSearch.getText().toString().trim();
            inputSearch();

        });


    }

    /**
     * 获取搜索历史列表
     */
    private void getSearchHistory() {
        // Replaces the in-memory list with the stored history. The clear-history dialog later
        // empties this same field.
        searchHistoryList = LocalData.getSearchDeviceAndTaskHistory();
        searchHistoryAdapter.setList(searchHistoryList);
    }

    /**
     * 对输入框内容开始进行搜索
     */
    private void inputSearch() {
        // Page 1 makes showResultList clear the old results instead of appending to them.
        page = 1;
        searchDeviceAndTaskAdapter.setSearchContent(searchName);
        presenter.search(page, limit, searchName);
        // Both callers have just set searchName from this same trimmed text, so the history
        // records the keyword that was searched.
        String str = etSearch.getText().toString().trim();
        //如果有重复，移除重复的
        for (int i = 0; i < searchHistoryAdapter.getData().size(); i++) {
            if (searchHistoryAdapter.getData().get(i).equals(str)) {
                searchHistoryAdapter.getData().remove(i);
                searchHistoryAdapter.notifyItemRemoved(i);
                // Steps back after a removal so the item that moved into index i is also checked.
                i--;
            }
        }
        //添加放在最前面
        searchHistoryAdapter.addData(0, str);
        //如果有大于20的，最后一个就清除掉
        if (searchHistoryAdapter.getItemCount() > 20) {
            searchHistoryAdapter.notifyItemRemoved(20);
            searchHistoryAdapter.getData().remove(20);
        }
        // Refreshes the whole list after the single-item notifications above, then saves the
        // updated history.
        searchHistoryAdapter.notifyDataSetChanged();
        LocalData.setSearchDeviceAndTaskHistory(searchHistoryAdapter.getData());//保存本地

    }

    @OnClick({R.id.tv_cancel, R.id.iv_delete_search_history, R.id.iv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete_search_history:
                //清除历史
                if (searchHistoryAdapter.getData().size() == 0) { //没有任何搜索历史
                    return;
                }
                DialogUtils.showConfirmDialog(this, getString(R.string.str_search_history), getString(R.string.str_is_clear_search_history), new OnDialogClickListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String tag) {
                        dialog.dismiss();
                        // The list, the adapter and local storage are all emptied, so the cleared
                        // history does not return on the next visit.
                        searchHistoryList.clear();
                        searchHistoryAdapter.setList(searchHistoryList);
                        LocalData.setSearchDeviceAndTaskHistory(searchHistoryList);

                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_search_clear:
                // Clearing the text makes the watcher show history again; the old results are
                // emptied at the same time.
                etSearch.setText("");
                searchList.clear();
                searchDeviceAndTaskAdapter.setList(searchList);
                break;
        }
    }

    //回调，展示搜索结果
    @Override
    public void showResultList(List<DeviceOrTaskInfo> list) {
        // Page 1 starts a new search; later pages are added after the rows already loaded.
        if (page == 1) {
            searchList.clear();
        }
        searchList.addAll(list);
        searchDeviceAndTaskAdapter.setList(searchList);
        // The toast depends on the total list, so an empty later page after earlier results shows
        // no message.
        if (searchList.size() == 0) {
            T.s(getString(R.string.str_no_data_found));
        }
        // A page shorter than limit is taken as the last one. For example, with a limit of 10, a
        // page of 4 rows ends paging and a page of 10 allows another.
        if (list.size() < limit) {
            searchDeviceAndTaskAdapter.getLoadMoreModule().setEnableLoadMore(false);
            searchDeviceAndTaskAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            searchDeviceAndTaskAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
        // Clears the loading state of the current load-more request in either case.
        searchDeviceAndTaskAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void deleteTaskResult(int position) {
        // Row removal is not done here. It happens in the DelTaskInfoEvent subscriber, which
        // receives this post along with any other subscriber.
        DeviceOrTaskInfo deviceOrTaskInfo = (DeviceOrTaskInfo) searchList.get(position);
        EventBus.getDefault().post(new DelTaskInfoEvent(deviceOrTaskInfo.getId(), position));
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }
}
