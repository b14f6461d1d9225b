/*
 * Hooks into the scan-code connect flow: a tapped device's name, or its address when it has no
 * name, goes to onResultCallback as a scanned result would. getDevices and onConnectState override
 * that flow's hooks, and tapped links them to the row the user picked. initUi registers the
 * ACTION_FOUND receiver only when the device has Bluetooth. onDestroyView unregisters it under the
 * same condition.
 */
package com.cymerex.app.ui.fragment.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ui.activity.device.DeviceConnectActivity;
import com.cymerex.app.ui.adapter.device.BluetoothListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * 蓝牙连接页：已配对和搜索到的设备。点一项即如扫到它的名称一样往下走（查安装权限、连接它、取SSID、打开安装页），
 * 连上的一项标为已连接；本页显示时转发蓝牙事件
 */
public class BluetoothConnectFragment extends ScanCodeConnectFragment {
    private BluetoothListAdapter adapter;
    /**
     * Row index of the last tap, -1 before any tap; getDevices and onConnectState both read it.
     */
    private int tapped = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Discovery can report the same device more than once, and BluetoothDevice equality
            // compares addresses, so each device is added only once.
            if (!adapter.getData().contains(device)) {
                adapter.addData(device);
            }
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_bluetooth_connect;
    }

    @Override
    protected void initUi() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // 设备没有蓝牙时列表留空
        if (bluetooth == null) return;
        // The bonded devices, copied into an ArrayList, form the starting rows; discovered devices
        // are appended after them.
        adapter = new BluetoothListAdapter(requireActivity(), new ArrayList<>(bluetooth.getBondedDevices()));
        RecyclerView rv = requireView().findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // 停止搜索，以免再次搜到它时重连
            bluetooth.cancelDiscovery();
            tapped = position;
            BluetoothDevice device = adapter.getItem(position);
            // A device with no name is passed on by its MAC address instead.
            onResultCallback(device.getName() != null ? device.getName() : device.getAddress());
        });
        // The receiver is registered before discovery starts, so no ACTION_FOUND broadcast is
        // missed.
        requireActivity().registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetooth.startDiscovery();
    }

    /** 只连点中的这一个 */
    @Override
    protected Collection<BluetoothDevice> getDevices() {
        return Collections.singletonList(adapter.getItem(tapped));
    }

    @Override
    protected void onConnectState(int state) {
        // Only state 3 shows the connected mark: with tapped 2, state 3 marks row 2, and any other
        // state sets -1 so that no row is marked.
        adapter.setPosition(state == 3 ? tapped : -1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isShowTab() {
        // The tab is shown exactly when the static DeviceConnectActivity.isShowScan is false.
        return !DeviceConnectActivity.isShowScan;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is non-null only when initUi got past the no-Bluetooth return and registered the
        // receiver, so this never unregisters a receiver that was never registered.
        if (adapter != null) requireActivity().unregisterReceiver(receiver);
    }
}
