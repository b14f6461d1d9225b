/*
 * Lists the device groups and devices already picked in ChooseDeviceActivity by reading its shared
 * static maps, and lets the user remove one entry or all of them. initView flattens both maps into
 * deviceList in this order: groups, then an EmptyInfo separator row, then devices. It hands that
 * same list to a ChooseDeviceAdapter. Each removal posts a SelectedEvent with selected set to
 * false and a ShowChooseDeviceNumEvent over EventBus, then refreshes the adapter and the title
 * count.
 */
package com.cymerex.app.ui.activity.choose;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cymerex.app.R;
import com.cymerex.app.event.SelectedEvent;
import com.cymerex.app.event.ShowChooseDeviceNumEvent;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.EmptyInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.choose.ChooseDeviceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectedDeviceListActivity extends BaseActivity {
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.tool_right_text)
    TextView toolRightText;
    @BindView(R.id.rv_device_group)
    RecyclerView rvDeviceGroup;

    /**
     * Row model shared with the adapter, so list indices equal adapter positions; it holds
     * DeviceGroupInfo rows, at most one EmptyInfo, then DeviceInfo rows, in that order.
     */
    public List<MultiItemEntity> deviceList = new ArrayList<>();
    private ChooseDeviceAdapter chooseDeviceAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolRightText.setVisibility(View.VISIBLE);
        for (Map.Entry<String, DeviceGroupInfo> entry : ChooseDeviceActivity.checkedDeviceGroupList.entrySet()) {
            deviceList.add(entry.getValue());
        }
        // The separator is added only when at least one group exists, so a selection with only
        // devices starts with no blank row.
        if (ChooseDeviceActivity.checkedDeviceGroupList.size() > 0) {
            deviceList.add(new EmptyInfo());
        }
        for (Map.Entry<String, DeviceInfo> entry : ChooseDeviceActivity.checkedDeviceInfoList.entrySet()) {
            deviceList.add(entry.getValue());
        }
        toolTitle.setText(String.format(getString(R.string.str_format_selected_num), getSelectedCount()));
        chooseDeviceAdapter = new ChooseDeviceAdapter(this, deviceList, true);
        rvDeviceGroup.setAdapter(chooseDeviceAdapter);
        chooseDeviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                // Item type 1 is a group row and 2 is a device row; any other type, such as the
                // separator, skips both branches and only reaches the refresh below.
                if (deviceList.get(position).getItemType() == 1) {
                    DeviceGroupInfo deviceGroupInfo = (DeviceGroupInfo) deviceList.get(position);
                    // The row is removed by object, the shared map entry by the group's code,
                    // while the event carries terminalGroupId, so the map key and the id sent to
                    // receivers are different values.
                    deviceList.remove(deviceGroupInfo);
                    ChooseDeviceActivity.checkedDeviceGroupList.remove(deviceGroupInfo.getCode());
                    EventBus.getDefault().post(new SelectedEvent(1, deviceGroupInfo.getTerminalGroupId(), false));
                } else if (deviceList.get(position).getItemType() == 2) {
                    DeviceInfo deviceInfo = (DeviceInfo) deviceList.get(position);
                    deviceList.remove(deviceInfo);
                    ChooseDeviceActivity.checkedDeviceInfoList.remove(deviceInfo.getDeviceId());
                    EventBus.getDefault().post(new SelectedEvent(2, deviceInfo.getTerminalId(), false));
                }
            }
            // Runs for any child click, not only the delete icon, re-binding the list and
            // recounting the title.
            chooseDeviceAdapter.setList(deviceList);
            toolTitle.setText(String.format(getString(R.string.str_format_selected_num), getSelectedCount()));
            EventBus.getDefault().post(new ShowChooseDeviceNumEvent());
        });
    }

    // Number of selected entries, not counting the separator row between groups and devices
    private int getSelectedCount() {
        // For 2 groups, the separator and 3 devices, the list has 6 entries and this returns 5.
        int count = 0;
        for (MultiItemEntity multiItemEntity : deviceList) {
            if (!(multiItemEntity instanceof EmptyInfo)) {
                count++;
            }
        }
        return count;
    }

    private void clearAll() {
        // Deselection events are posted for every group and device before the list is emptied,
        // because they are read from it; only deviceList is cleared here, and this method leaves
        // the maps in ChooseDeviceActivity as they are.
        for (MultiItemEntity multiItemEntity : deviceList) {
            if (multiItemEntity instanceof DeviceGroupInfo) {
                DeviceGroupInfo deviceGroupInfo = (DeviceGroupInfo) multiItemEntity;
                EventBus.getDefault().post(new SelectedEvent(1, deviceGroupInfo.getTerminalGroupId(), false));
            } else if (multiItemEntity instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) multiItemEntity;
                EventBus.getDefault().post(new SelectedEvent(2, deviceInfo.getTerminalId(), false));
            }
        }
        deviceList.clear();
        chooseDeviceAdapter.setList(deviceList);
        toolTitle.setText(String.format(getString(R.string.str_format_selected_num), getSelectedCount()));
        EventBus.getDefault().post(new ShowChooseDeviceNumEvent());
    }

    @OnClick({R.id.tool_left,R.id.tool_right_text})
    public void onViewClicked(View view) {
        // tool_left closes the screen; tool_right_text, made visible in initView, clears every
        // selection.
        switch (view.getId()) {
            case R.id.tool_left:
                finish();
                break;
                case R.id.tool_right_text:
                    clearAll();
                    break;
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_selected_device_list;
    }
}
