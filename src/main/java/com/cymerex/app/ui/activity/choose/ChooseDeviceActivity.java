/*
 * Lets the user walk a tree of device groups, pick groups and devices, and return the picks to the
 * caller. The picks are held in two static maps that keep the order they were added in. initView
 * clears them and refills them from the caller's previous choice, and SelectedEvent and
 * ShowChooseDeviceNumEvent bring changes made elsewhere back here. indexList and parentIds hold
 * the breadcrumb path in step, and load always fetches the children of the last parentId. Confirm
 * returns the values of both maps in pick order.
 */
package com.cymerex.app.ui.activity.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cymerex.app.R;
import com.cymerex.app.event.SelectedEvent;
import com.cymerex.app.event.ShowChooseDeviceNumEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.mvp.model.EmptyInfo;
import com.cymerex.app.mvp.model.IndexInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.choose.ChooseDeviceAdapter;
import com.cymerex.app.ui.adapter.choose.ChooseDeviceIndexAdapter;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.Utils;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设备：逐级浏览区域(分组)和设备，勾选的分组和设备按勾选顺序存入两个静态表；
 * 确定时返回 extra_data(设备) 和 code(分组)。打开时带入的 extra_data_id(设备) 和 code(分组) 为之前的选择。
 */
public class ChooseDeviceActivity extends BaseActivity {
    /**
     * 已选分组，键为分组code
     */
    public static Map<String, DeviceGroupInfo> checkedDeviceGroupList = new LinkedHashMap<>();
    /**
     * 已选设备，键为deviceId
     */
    public static Map<String, DeviceInfo> checkedDeviceInfoList = new LinkedHashMap<>();

    private ChooseDeviceAdapter adapter;
    private ChooseDeviceIndexAdapter indexAdapter;
    private final List<IndexInfo> indexList = new ArrayList<>();
    /**
     * 路径上每一级的分组id，与indexList一一对应，0为顶级
     */
    private final List<Integer> parentIds = new ArrayList<>();
    private TextView tvSelectedNum;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_choose;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Cleared first because the maps are static and would otherwise keep picks from an earlier
        // visit that the caller did not pass back in.
        checkedDeviceGroupList.clear();
        checkedDeviceInfoList.clear();
        ArrayList<DeviceGroupInfo> groups = getIntent().getParcelableArrayListExtra("code");
        ArrayList<DeviceInfo> devices = getIntent().getParcelableArrayListExtra("extra_data_id");
        if (groups != null) {
            // Keyed by code and deviceId, so a duplicate in the incoming lists leaves one entry:
            // it holds the last value and stays in its first position.
            for (DeviceGroupInfo group : groups) checkedDeviceGroupList.put(group.getCode(), group);
        }
        if (devices != null) {
            for (DeviceInfo device : devices) checkedDeviceInfoList.put(device.getDeviceId(), device);
        }
        tvSelectedNum = findViewById(R.id.tv_selected_num);
        EditText etSearch = findViewById(R.id.et_search);

        adapter = new ChooseDeviceAdapter(this, new ArrayList<>());
        ((RecyclerView) findViewById(R.id.rv)).setAdapter(adapter);
        // For a group row, a click on layout_next goes one level down, and a click on any other
        // child toggles the pick.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            MultiItemEntity item = adapter.getData().get(position);
            if (item instanceof DeviceGroupInfo) {
                DeviceGroupInfo group = (DeviceGroupInfo) item;
                if (view.getId() == R.id.layout_next) {
                    // 进入下级
                    indexList.add(new IndexInfo(group.getTerminalGroupName()));
                    // parentIds grows in step with indexList, and load reads its last entry.
                    parentIds.add(group.getTerminalGroupId());
                    load();
                    // Returns before the row refresh and count update below, because load replaces
                    // the whole list.
                    return;
                }
                // Groups with no terminals cannot be picked.
                if (group.getTerminalCount() == 0) return;
                group.setChecked(!group.isChecked());
                adapter.selectGroup(group.getCode(), group, group.isChecked());
            } else if (item instanceof DeviceInfo) {
                DeviceInfo device = (DeviceInfo) item;
                // Only the uncheck path sets the flag here; the check path leaves it to
                // adapter.addChecked.
                if (device.isChecked()) {
                    device.setChecked(false);
                    adapter.removeChecked(null, device.getDeviceId());
                } else {
                    adapter.addChecked(null, device.getDeviceId(), device);
                }
            }
            // Redraws only the clicked row, then refreshes the picked count.
            adapter.notifyItemChanged(position);
            showNum();
        });

        // The root entry pairs with parent id 0, the top level.
        indexList.add(new IndexInfo(getString(R.string.str_all_area)));
        parentIds.add(0);
        indexAdapter = new ChooseDeviceIndexAdapter(indexList);
        ((RecyclerView) findViewById(R.id.rv_index)).setAdapter(indexAdapter);
        // 点路径中的一级回到该级
        indexAdapter.setOnItemClickListener((a, view, position) -> {
            // Example: with the path All > A > B, tapping A (position 1) drops B from both lists
            // and reloads A's children. Tapping the last entry removes nothing and only reloads.
            while (indexList.size() > position + 1) {
                indexList.remove(indexList.size() - 1);
                parentIds.remove(parentIds.size() - 1);
            }
            load();
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so the default handling still runs.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            String name = etSearch.getText().toString().trim();
            Utils.hintKeyBoard(this);
            // An empty search goes back to the current level; a name searches from parentId 0.
            if (name.isEmpty()) {
                load();
            } else {
                getDeviceList(0, name);
            }
            return true;
        });
        findViewById(R.id.tool_left).setOnClickListener(v -> finish());
        findViewById(R.id.tv_select_all).setOnClickListener(v -> {
            // Flips the adapter's current all-selected state.
            adapter.setSelectAll(null, !adapter.isSelectAll());
            showNum();
        });
        tvSelectedNum.setOnClickListener(v -> openActivity(SelectedDeviceListActivity.class));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            Intent data = new Intent();
            // Copies of the maps' values, in pick order, under the keys that RecordPlayActivity
            // reads.
            data.putParcelableArrayListExtra("extra_data", new ArrayList<>(checkedDeviceInfoList.values()));
            data.putParcelableArrayListExtra("code", new ArrayList<>(checkedDeviceGroupList.values()));
            setResult(RESULT_OK, data);
            finish();
        });
        showNum();
        // load runs last because it notifies indexAdapter, which must already exist.
        load();
    }

    private void load() {
        indexAdapter.notifyDataSetChanged();
        // Always the children of the deepest path entry, with no name filter.
        getDeviceList(parentIds.get(parentIds.size() - 1), "");
    }

    /**
     * 某分组下的分组和设备；name不为空时为按名称搜索设备
     */
    private void getDeviceList(int parentId, String name) {
        // The search text is given to the adapter before the request starts.
        adapter.setSearchContent(name);
        Http.perform(Kalle.get(API.CHOOSE_DEVICE_LIST).param("parentId", parentId).param("name", name), this, body -> {
            JsonObject data = body.getAsJsonObject("data");
            List<DeviceGroupInfo> groups = JSON.fromJsonArray(data.get("groupList").toString(), DeviceGroupInfo.class);
            List<DeviceInfo> devices = JSON.fromJsonArray(data.get("deviceList").toString(), DeviceInfo.class);
            List<MultiItemEntity> list = new ArrayList<>();
            for (DeviceGroupInfo group : groups) {
                // Each fetch builds new objects, so their checked flags are restored from the maps
                // by key.
                group.setChecked(checkedDeviceGroupList.containsKey(group.getCode()));
                list.add(group);
            }
            // An EmptyInfo row goes between groups and devices only when both are present.
            if (groups.size() > 0 && devices.size() > 0) {
                list.add(new EmptyInfo());
            }
            for (DeviceInfo device : devices) {
                device.setChecked(checkedDeviceInfoList.containsKey(device.getDeviceId()));
                list.add(device);
            }
            adapter.setList(list);
        });
    }

    private void showNum() {
        // Combined format, with the group count first and the device count second.
        tvSelectedNum.setText(String.format(getString(R.string.str_format_device_num), checkedDeviceGroupList.size(), checkedDeviceInfoList.size()));
    }

    /**
     * 已选列表里删除或清空：按id取消勾选并移出已选表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedEvent(SelectedEvent event) {
        // Type 1 removes a group by terminalGroupId; any other type removes a device by
        // terminalId. The maps are keyed by code and deviceId, so removal has to scan the values.
        if (event.type == 1) {
            // Removing through the values iterator deletes the map entry without a
            // concurrent-modification error.
            for (Iterator<DeviceGroupInfo> it = checkedDeviceGroupList.values().iterator(); it.hasNext(); ) {
                if (it.next().getTerminalGroupId() == event.id) it.remove();
            }
        } else {
            for (Iterator<DeviceInfo> it = checkedDeviceInfoList.values().iterator(); it.hasNext(); ) {
                if (it.next().getTerminalId() == event.id) it.remove();
            }
        }
        // Rows of item type 1 are cast to DeviceGroupInfo and rows of type 2 to DeviceInfo, so the
        // visible check marks match the maps again.
        for (MultiItemEntity item : adapter.getData()) {
            if (item.getItemType() == 1 && event.type == 1 && ((DeviceGroupInfo) item).getTerminalGroupId() == event.id) {
                ((DeviceGroupInfo) item).setChecked(false);
            } else if (item.getItemType() == 2 && event.type == 2 && ((DeviceInfo) item).getTerminalId() == event.id) {
                ((DeviceInfo) item).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChooseDeviceNumEvent(ShowChooseDeviceNumEvent event) {
        showNum();
    }
}
