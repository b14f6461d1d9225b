/*
 * Runs the device search screen: a typed or picked query goes to the presenter, and the results
 * fill a device list whose rows open details, edit and test screens or confirm reboot, stop and
 * unbind actions. Up to 20 past queries are kept through LocalData and shown while the search box
 * is empty. The screen subscribes to EventBus between initView and onDestroy, so edits made on
 * other screens can patch a row in place. Presenter callbacks replace or shrink deviceInfoList,
 * the list that every row handler reads by position.
 */
package com.cymerex.app.ui.activity.device;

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

import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.event.UntieDeviceEvent;
import com.cymerex.app.event.UpDeviceInfoEvent;
import com.cymerex.app.mvp.contract.OnDialogClickListener;
import com.cymerex.app.mvp.contract.device.SearchDeviceContract;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.presenter.device.SearchDevicePresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.GridItemDecoration;
import com.cymerex.app.ui.adapter.device.DeviceListAdapter;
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

public class SearchDeviceActivity extends BaseActivity implements SearchDeviceContract.View {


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
     * Built with this screen as its view, so the presenter's callbacks land on showDeviceList,
     * untieDeviceSuccess and the progress methods below.
     */
    SearchDevicePresenter presenter = new SearchDevicePresenter(this);
    /**
     * Current search results, read by adapter position in every row handler; showDeviceList swaps
     * in the list it receives, so this reference can change.
     */
    List<DeviceInfo> deviceInfoList = new ArrayList<>();
    private DeviceListAdapter deviceListAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Loaded from LocalData in getSearchHistory and cleared in place when the user empties the
     * history.
     */
    private List<String> searchHistoryList = new ArrayList<>();

    @Override
    public int getLayoutResource() {
        return R.layout.activity_search_device;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a closed screen gets no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Patches one row after another screen reports an edit, using the position that was passed in
     * the bundle when that screen opened. Both the bounds check and the device id match keep the
     * update off the wrong row if the results changed in the meantime, for example after a new
     * search or an unbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpDeviceInfoEvent event) {
        if (deviceInfoList.size() > event.position) {
            DeviceInfo deviceInfo = deviceInfoList.get(event.position);
            if (deviceInfo.getDeviceId().equals(event.deviceId)) {
                deviceInfo.setTerminalName(event.name);
                deviceInfo.setTerminalTypeName(event.deviceTypeName);
                deviceInfo.setSsid(event.ssid);
                deviceListAdapter.setList(deviceInfoList);
                deviceListAdapter.getLoadMoreModule().setEnableLoadMore(false);
                // Marks the list as fully loaded, since results arrive in one call and there is no
                // paging.
                deviceListAdapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Register first, so the update events from screens opened from this list are received.
        EventBus.getDefault().register(this);
        /**
         * 设备列表
         */
        deviceListAdapter = new DeviceListAdapter(deviceInfoList);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size((int) DensityUtils.dp2px(this, 10))
                .color(ContextCompat.getColor(HT.get().getApplication(), R.color.color_gray))
                .showLastDivider().build());
        rv.setAdapter(deviceListAdapter);
        /**
         * 搜索历史
         */
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.dim_task_horizontal_span)
                .setVerticalSpan(R.dimen.dim_task_vertical_span)
                .setColorResource(R.color.color_white)
                .setShowLastLine(true)
                .build();
        rvSearchHistory.addItemDecoration(gridItemDecoration);
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        rvSearchHistory.setAdapter(searchHistoryAdapter);
        // Listeners go on after both adapters exist, because setListener attaches handlers to
        // them.
        setListener();
        getSearchHistory();
    }

    private void getSearchHistory() {
        searchHistoryList = LocalData.getSearchDeviceHistory();
        searchHistoryAdapter.setList(searchHistoryList);
    }

    private void setListener() {
        //获取设备信息
        deviceListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle bundle = new Bundle();
            bundle.putString("extra_data", deviceInfoList.get(position).getDeviceId());
            bundle.putInt("extra_data_id", deviceInfoList.get(position).getTerminalId());
            bundle.putInt("extra_position", position);
            openActivity(DeviceDetailsActivity.class, bundle);
        });
        deviceListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_edit:
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_data_id", deviceInfoList.get(position).getTerminalId());
                    bundle.putInt("extra_position", position);
                    openActivity(EditDeviceActivity.class, bundle);
                    break;
                case R.id.tv_reboot://设备重启
                    // Reboot and stop both ask for confirmation with the device's name in the
                    // message, then pass the device id to the presenter on confirm.
                    DialogUtils.showConfirmDialog(this, getString(R.string.str_reboot_device),
                            String.format(getString(R.string.str_format_whether_to_reboot_s_device), deviceInfoList.get(position).getTerminalName()),
                            new OnDialogClickListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, String text) {
                                    dialog.dismiss();
                                    presenter.rebootDevice(deviceInfoList.get(position).getDeviceId());
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                case R.id.tv_stop:
                    //停止运行
                    DialogUtils.showConfirmDialog(this, getString(R.string.str_forced_stop),
                            String.format(getString(R.string.str_format_whether_to_forced_stop_s_device), deviceInfoList.get(position).getTerminalName()),
                            new OnDialogClickListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, String text) {
                                    dialog.dismiss();
                                    presenter.stopDevice(deviceInfoList.get(position).getDeviceId());
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;

                case R.id.tv_test:
                    //测试
                    Bundle test = new Bundle();
                    test.putString("deviceId", deviceInfoList.get(position).getDeviceId());
                    test.putInt("terminalType", deviceInfoList.get(position).getTerminalType());
                    test.putString("terminalTypeName", deviceInfoList.get(position).getTerminalTypeName());
                    test.putString("ssid", deviceInfoList.get(position).getSsid());
                    test.putString("terminalName", deviceInfoList.get(position).getTerminalName());
                    test.putInt("volume", deviceInfoList.get(position).getVolume());
                    test.putInt("terminalGroupId", deviceInfoList.get(position).getTerminalGroupId());
                    // An offline status of 1 is sent as the online label; any other value is sent
                    // as offline.
                    test.putString("deviceStatus", getString(deviceInfoList.get(position).getOffineStatus() == 1 ?
                            R.string.str_online : R.string.str_offline));
                    test.putString("address", deviceInfoList.get(position).getAddress());
                    // Terminal id is passed as a String here, unlike the int extra used for
                    // details and edit.
                    test.putString("terminalId", String.valueOf(deviceInfoList.get(position).getTerminalId()));
                    openActivity(DeviceTestActivity.class, test);
                    break;
                case R.id.tv_untie:
                    //设备解绑
                    DialogUtils.showConfirmDialog(this, getString(R.string.str_device_unbinding),
                            String.format(getString(R.string.str_format_whether_to_unbind_s_device), deviceInfoList.get(position).getTerminalName()),
                            new OnDialogClickListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, String text) {
                                    dialog.dismiss();
                                    // Unbind sends the terminal id as text plus the row position,
                                    // which returns in untieDeviceSuccess so that row can be
                                    // removed.
                                    presenter.untieDevice(String.valueOf(deviceInfoList.get(position).getTerminalId()), position);
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });


                    break;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text hides the clear icon and shows the history panel;
                // any other text does the reverse. INVISIBLE keeps the icon's space in the layout,
                // while GONE removes the history panel entirely.
                if ("".equals(etSearch.getText().toString().trim())) {
                    ivSearchClear.setVisibility(View.INVISIBLE);
                    layoutSearchHistory.setVisibility(View.VISIBLE);
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    layoutSearchHistory.setVisibility(View.GONE);
                }
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The search key is consumed even when the box is blank, so an empty query does
            // nothing and no other editor action runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.getText().toString().trim().equals("")) {
                    return true;
                }
                //隐藏键盘
                Utils.hintKeyBoard(this);
                //开启搜索
                inputSearch();
                return true;
            }
            return false;
        });
        searchHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Setting the text also hides the history panel through the text watcher before the
            // search runs.
            etSearch.setText(searchHistoryAdapter.getData().get(position));
            inputSearch();
        });
    }

    /**
     * 开启搜索
     */
    private void inputSearch() {
        // Highlights the trimmed query in result rows, asks the presenter for matching devices,
        // then moves the query to the top of the history.
        deviceListAdapter.setSearchContent(etSearch.getText().toString().trim());
        presenter.getDeviceList(etSearch.getText().toString().trim());
        String text = etSearch.getText().toString().trim();
        // Removes every earlier copy of the query; i is stepped back after each removal so the
        // entry that shifts into slot i is checked too.
        for (int i = 0; i < searchHistoryAdapter.getData().size(); i++) {
            if (searchHistoryAdapter.getData().get(i).equals(text)) {
                searchHistoryAdapter.getData().remove(i);
                searchHistoryAdapter.notifyItemRemoved(i);
                i--;
            }
        }
        // Example: with 20 stored entries and a new query, the count reaches 21, so the entry at
        // index 20 (the oldest) is dropped and 20 remain. A repeated query is removed above and
        // re-added here, so the count stays the same.
        searchHistoryAdapter.addData(0, text);
        if (searchHistoryAdapter.getItemCount() > 20) {
            searchHistoryAdapter.notifyItemRemoved(20);
            searchHistoryAdapter.getData().remove(20);
        }
        searchHistoryAdapter.notifyDataSetChanged();
        // Saves the whole reordered list so the next visit shows the same history.
        LocalData.setSearchDeviceHistory(searchHistoryAdapter.getData());
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }


    @OnClick({R.id.tv_cancel, R.id.iv_delete_search_history, R.id.iv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete_search_history:
                // With no history there is nothing to clear, so no dialog is shown.
                if (searchHistoryAdapter.getData().size() == 0) {
                    return;
                }
                DialogUtils.showConfirmDialog(this, getString(R.string.str_search_history),
                        getString(R.string.str_is_clear_search_history), new OnDialogClickListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, String text) {
                                dialog.dismiss();
                                searchHistoryList.clear();
                                searchHistoryAdapter.setList(searchHistoryList);
                                LocalData.setSearchDeviceHistory(searchHistoryList);
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.iv_search_clear:
                // Emptying the text shows the history panel through the watcher; the results are
                // cleared as well so no old rows stay under it.
                etSearch.setText("");
                deviceInfoList.clear();
                deviceListAdapter.setList(deviceInfoList);
                break;
        }
    }

    @Override
    public void showDeviceList(List<DeviceInfo> list) {
        deviceInfoList.clear();
        // The old list is emptied and then replaced by the presenter's list, and the adapter is
        // given the new reference.
        deviceInfoList = list;
        deviceListAdapter.setList(deviceInfoList);
        // An empty result still clears the rows, and a toast tells the user nothing matched.
        if (list.size() == 0) {
            T.s(getString(R.string.str_no_device_information_found));
        }
    }

    @Override
    public void untieDeviceSuccess(int position) {//解绑成功

        T.s(R.string.str_untie_success);
        if (deviceInfoList.size() > position) {
            // The event is posted before the removal because it needs this row's device id, which
            // is gone once the row is dropped.
            EventBus.getDefault().post(new UntieDeviceEvent(position, deviceInfoList.get(position).getDeviceId()));
            deviceInfoList.remove(position);
            deviceListAdapter.setList(deviceInfoList);
        }

    }
}
