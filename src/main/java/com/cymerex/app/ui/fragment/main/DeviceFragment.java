/*
 * Shows the company's devices page by page through SearchDevicePresenter, which reports back
 * through showDeviceList, untieDeviceSuccess and the progress methods. The status, type and tag
 * panels are filled once from the filter endpoint. Picking a filter updates status, typeName or
 * tagName and calls refresh, so every list request carries the current filters and starts again at
 * page 1. Row taps open the details, edit or test screens, or ask for confirmation before the
 * presenter reboots, stops or unbinds the device. Event bus handlers update rows changed on other
 * screens, finding them by device id.
 */
package com.cymerex.app.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.event.UntieDeviceEvent;
import com.cymerex.app.event.UpDeviceInfoEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.device.SearchDeviceContract;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.DeviceStatusInfo;
import com.cymerex.app.mvp.model.DeviceTypeInfo;
import com.cymerex.app.mvp.model.TagInfo;
import com.cymerex.app.mvp.presenter.device.SearchDevicePresenter;
import com.cymerex.app.ui.activity.device.DeviceConnectActivity;
import com.cymerex.app.ui.activity.device.DeviceDetailsActivity;
import com.cymerex.app.ui.activity.device.DeviceTestActivity;
import com.cymerex.app.ui.activity.device.EditDeviceActivity;
import com.cymerex.app.ui.activity.device.SearchDeviceActivity;
import com.cymerex.app.ui.adapter.device.DeviceListAdapter;
import com.cymerex.app.ui.adapter.device.DeviceStatusAdapter;
import com.cymerex.app.ui.adapter.device.DeviceTypeListAdapter;
import com.cymerex.app.ui.adapter.device.TagListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.DensityUtils;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.HorizontalDividerItemDecoration;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备：公司的设备分页列表，可按状态、类型、标签筛选，行操作同设备搜索
 */
public class DeviceFragment extends BaseFragment implements SearchDeviceContract.View {
    private SwipeRefreshLayout layoutRefresh;
    private RecyclerView rvStatus, rvType, rvTag;
    /**
     * The presenter holds this fragment as its view from construction, before initView has run.
     */
    private final SearchDevicePresenter presenter = new SearchDevicePresenter(this);
    /**
     * 各适配器自己的数据
     */
    private final List<DeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * The click handlers change check flags on these items directly, then filtered notifies the
     * adapter.
     */
    private final List<DeviceStatusInfo> statusList = new ArrayList<>();
    private final List<DeviceTypeInfo> typeList = new ArrayList<>();
    private final List<TagInfo> tagList = new ArrayList<>();
    private DeviceListAdapter deviceListAdapter;
    private DeviceStatusAdapter statusAdapter;
    private DeviceTypeListAdapter typeAdapter;
    private TagListAdapter tagAdapter;
    /**
     * 筛选：状态序号（0全部），类型名、标签名（空为全部）
     */
    private int status = 0;
    private String typeName = "", tagName = "";

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_device;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        View root = requireView();
        layoutRefresh = root.findViewById(R.id.layout_refresh);
        rvStatus = root.findViewById(R.id.rv_status);
        rvType = root.findViewById(R.id.rv_type);
        rvTag = root.findViewById(R.id.rv_tag);
        RecyclerView rv = root.findViewById(R.id.rv);
        deviceListAdapter = new DeviceListAdapter(deviceInfoList);
        // Rows are separated by 10dp gray dividers, including one after the last row.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size((int) DensityUtils.dp2px(getActivity(), 10))
                .color(ContextCompat.getColor(HT.get().getApplication(), R.color.color_gray))
                .showLastDivider().build());
        rv.setAdapter(deviceListAdapter);
        // Each filter adapter wraps its own list, so a click changes that list's items and
        // filtered redraws only that adapter.
        rvStatus.setAdapter(statusAdapter = new DeviceStatusAdapter(statusList));
        rvType.setAdapter(typeAdapter = new DeviceTypeListAdapter(typeList));
        rvTag.setAdapter(tagAdapter = new TagListAdapter(tagList));
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary));
        // Pulling to refresh goes through the same refresh path as a filter change.
        layoutRefresh.setOnRefreshListener(this::refresh);
        root.findViewById(R.id.tool_left).setOnClickListener(v -> openActivity(SearchDeviceActivity.class));
        root.findViewById(R.id.tool_right).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("extra_data", "1");
            openActivity(DeviceConnectActivity.class, bundle);
        });
        // Each filter label opens or closes its own panel through showFilter.
        root.findViewById(R.id.tv_filter_status).setOnClickListener(v -> showFilter(rvStatus));
        root.findViewById(R.id.tv_filter_type).setOnClickListener(v -> showFilter(rvType));
        root.findViewById(R.id.tv_filter_tag).setOnClickListener(v -> showFilter(rvTag));
        // Status is single-choice and always keeps one entry checked. status stores the tapped
        // position itself, so it depends on the server's list order: tapping the third entry sends
        // status 2.
        statusAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < statusList.size(); i++) {
                statusList.get(i).setCheck(i == position);
            }
            status = position;
            filtered(adapter);
        });
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Type works as a toggle. Tapping the checked type clears every check and sets
            // typeName to "", which means all types. Tapping another type moves the single check
            // to it.
            boolean check = !typeList.get(position).isCheck();
            for (DeviceTypeInfo info : typeList) {
                info.setCheck(false);
            }
            typeList.get(position).setCheck(check);
            typeName = check ? typeList.get(position).getItemName() : "";
            filtered(adapter);
        });
        tagAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tag uses the same toggle rule as type; tagName becomes "" when the checked tag is
            // tapped again.
            boolean check = !tagList.get(position).isCheck();
            for (TagInfo info : tagList) {
                info.setCheck(false);
            }
            tagList.get(position).setCheck(check);
            tagName = check ? tagList.get(position).getTagName() : "";
            filtered(adapter);
        });
        setRowListener();
        deviceListAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // If fewer than limit rows are loaded in total, there is no next page: with a limit of
            // 10 and 7 rows, load-more ends without a request.
            if (deviceInfoList.size() < limit) {
                deviceListAdapter.getLoadMoreModule().loadMoreEnd();
                return;
            }
            // page is increased before the request, so showDeviceList sees a page above 1 and
            // appends.
            page++;
            presenter.getDeviceList(page, limit, status, typeName, tagName);
        });
        // The filter lists load separately from the device list, and the two responses can arrive
        // in either order.
        Http.data(Kalle.get(API.DEVICE_FILTER), null, data -> {
            JsonObject filter = data.getAsJsonObject();
            statusAdapter.setList(JSON.fromJsonArray(filter.getAsJsonArray("statusList").toString(), DeviceStatusInfo.class));
            typeAdapter.setList(JSON.fromJsonArray(filter.getAsJsonArray("typeList").toString(), DeviceTypeInfo.class));
            tagAdapter.setList(JSON.fromJsonArray(filter.getAsJsonArray("tagList").toString(), TagInfo.class));
        });
        refresh();
    }

    private void refresh() {
        // Setting page back to 1 makes showDeviceList replace the rows instead of appending.
        page = 1;
        layoutRefresh.setRefreshing(true);
        // Load-more is off while page 1 is pending, so a scroll cannot ask for page 2 first;
        // showDeviceList turns it back on when a full page arrives.
        deviceListAdapter.getLoadMoreModule().setEnableLoadMore(false);
        presenter.getDeviceList(page, limit, status, typeName, tagName);
    }

    /**
     * 只显示一个筛选面板，再点同一项时收起
     */
    private void showFilter(RecyclerView panel) {
        // All three panels share one parent container, and its visibility is what shows or hides
        // the filter area.
        View panels = (View) panel.getParent();
        // open is true only when this same panel is already showing. With status open, tapping
        // status again hides the container; tapping type shows the type panel and keeps the
        // container visible.
        boolean open = panels.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE;
        rvStatus.setVisibility(View.GONE);
        rvType.setVisibility(View.GONE);
        rvTag.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        panels.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    private void filtered(BaseQuickAdapter<?, ?> adapter) {
        adapter.notifyDataSetChanged();
        ((View) rvStatus.getParent()).setVisibility(View.GONE);
        refresh();
    }

    /**
     * title and format are string resource ids; format's placeholder gets the row's terminal name.
     */
    private void confirm(int title, int format, int position, Runnable onConfirm) {
        DialogUtils.showConfirmDialog(getActivity(), getString(title),
                String.format(getString(format), deviceInfoList.get(position).getTerminalName()), onConfirm);
    }

    private void setRowListener() {
        deviceListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle bundle = new Bundle();
            // The details screen receives the device id, the terminal id and the row position.
            bundle.putString("extra_data", deviceInfoList.get(position).getDeviceId());
            bundle.putInt("extra_data_id", deviceInfoList.get(position).getTerminalId());
            bundle.putInt("extra_position", position);
            openActivity(DeviceDetailsActivity.class, bundle);
        });
        deviceListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            DeviceInfo info = deviceInfoList.get(position);
            switch (view.getId()) {
                case R.id.tv_edit:
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_data_id", info.getTerminalId());
                    bundle.putInt("extra_position", position);
                    openActivity(EditDeviceActivity.class, bundle);
                    break;
                case R.id.tv_reboot:
                    confirm(R.string.str_reboot_device, R.string.str_format_whether_to_reboot_s_device, position,
                            () -> presenter.rebootDevice(info.getDeviceId()));
                    break;
                case R.id.tv_stop:
                    confirm(R.string.str_forced_stop, R.string.str_format_whether_to_forced_stop_s_device, position,
                            () -> presenter.stopDevice(info.getDeviceId()));
                    break;
                case R.id.tv_untie:
                    confirm(R.string.str_device_unbinding, R.string.str_format_whether_to_unbind_s_device, position,
                            () -> presenter.untieDevice(String.valueOf(info.getTerminalId()), position));
                    break;
                case R.id.tv_test:
                    Bundle test = new Bundle();
                    test.putString("deviceId", info.getDeviceId());
                    test.putInt("terminalType", info.getTerminalType());
                    test.putString("terminalTypeName", info.getTerminalTypeName());
                    test.putString("ssid", info.getSsid());
                    test.putString("terminalName", info.getTerminalName());
                    test.putInt("volume", info.getVolume());
                    test.putInt("terminalGroupId", info.getTerminalGroupId());
                    // An offine status of 1 is shown as online and any other value as offline.
                    test.putString("deviceStatus", getString(info.getOffineStatus() == 1 ? R.string.str_online : R.string.str_offline));
                    test.putString("address", info.getAddress());
                    test.putString("terminalId", String.valueOf(info.getTerminalId()));
                    openActivity(DeviceTestActivity.class, test);
                    break;
            }
        });
    }

    /**
     * Linear search by device id that returns -1 when the id is absent; the event handlers use it
     * because positions from other screens may not match this list.
     */
    private int indexOf(String deviceId) {
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (deviceInfoList.get(i).getDeviceId().equals(deviceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 其它页面解绑了设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UntieDeviceEvent event) {
        int i = indexOf(event.deviceId);
        if (i >= 0) {
            // A device that is not in the loaded pages is ignored.
            deviceListAdapter.removeAt(i);
        }
    }

    /**
     * 设备被修改；位置可能来自别的列表，按设备id查找
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpDeviceInfoEvent event) {
        int i = indexOf(event.deviceId);
        if (i >= 0) {
            // Only the name, type name and ssid are updated in place, and only that row is
            // redrawn.
            deviceInfoList.get(i).setTerminalName(event.name);
            deviceInfoList.get(i).setTerminalTypeName(event.deviceTypeName);
            deviceInfoList.get(i).setSsid(event.ssid);
            deviceListAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public void showDeviceList(List<DeviceInfo> list) {
        if (layoutRefresh != null) {
            layoutRefresh.setRefreshing(false);
        }
        // Page 1 replaces the rows and any later page appends to them.
        if (page == 1) {
            deviceListAdapter.setList(list);
        } else {
            deviceListAdapter.addData(list);
        }
        // A page shorter than limit turns load-more off: with a limit of 10, 10 items keep it on
        // and 9 turn it off.
        deviceListAdapter.getLoadMoreModule().setEnableLoadMore(list.size() >= limit);
        deviceListAdapter.getLoadMoreModule().loadMoreComplete();
        // The empty view is set only once no rows remain after the update.
        if (deviceInfoList.isEmpty()) {
            deviceListAdapter.setEmptyView(R.layout.layout_empty_view);
        }
    }

    @Override
    public void untieDeviceSuccess(int position) {
        T.s(R.string.str_untie_success);
        // The check only skips a position past the end of the list; an in-range position is
        // removed as it is.
        if (deviceInfoList.size() > position) {
            deviceListAdapter.removeAt(position);
        }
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
