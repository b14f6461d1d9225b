package com.cymerex.app.ui.fragment.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ui.adapter.device.BluetoothListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.BluetoothChatService;

import java.util.ArrayList;

/**
 * 蓝牙连接页：已配对和搜索到的设备，点一项即连接，连上的一项标为已连接
 */
public class BluetoothConnectFragment extends BaseFragment {
    private BluetoothListAdapter adapter;
    private BluetoothChatService chatService;
    private int tapped = -1;

    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            adapter.setPosition(msg.arg1 == 3 ? tapped : -1);
            adapter.notifyDataSetChanged();
        }
        return true;
    });

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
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
    protected void initView(@Nullable Bundle savedInstanceState) {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        adapter = new BluetoothListAdapter(requireActivity(), new ArrayList<>(bluetooth.getBondedDevices()));
        RecyclerView rv = requireView().findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rv.setAdapter(adapter);
        chatService = new BluetoothChatService(requireActivity(), handler);
        adapter.setOnItemClickListener((a, view, position) -> {
            tapped = position;
            chatService.connect(adapter.getItem(position), true);
        });
        requireActivity().registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetooth.startDiscovery();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().unregisterReceiver(receiver);
        chatService.stop();
    }
}
