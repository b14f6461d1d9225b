/*
 * Binds Bluetooth devices into rows of item_bluetooth_list. Each row shows the device name, or the
 * hardware address when there is no name, plus a connection status. The int position, set from
 * outside through setPosition, picks the one row drawn as connected in the primary colour. Every
 * other row reads as not connected in grey. convert reads the field only when a row is bound, so
 * rows reflect a new value only after they are rebound.
 */
package com.cymerex.app.ui.adapter.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;

import java.util.List;

/**
 * 蓝牙列表适配器
 */
public class BluetoothListAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {

    /**
     * Used only to look up the status strings and colours in convert.
     */
    private Context context;
    private int position = -1; //当前已连接设备在列表中的位置，-1 表示没有

    public BluetoothListAdapter(Context context, @Nullable List<BluetoothDevice> data) {
        super(R.layout.item_bluetooth_list, data);
        this.context = context;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        // A device can report a null name, so the address serves as the label instead.
        if (item.getName() != null) {
            helper.setText(R.id.item_bluetooth_name, item.getName());
        } else {
            helper.setText(R.id.item_bluetooth_name, item.getAddress());
        }

        //已连接的设备显示为已连接，并且与其他列表颜色不同
        if (position == -1 || (helper.getLayoutPosition() != position)) {
            helper.setText(R.id.item_bluetooth_status, context.getString(R.string.str_not_connected));
            helper.setTextColor(R.id.item_bluetooth_status, ContextCompat.getColor(context, R.color.color_999));
        } else {
            helper.setText(R.id.item_bluetooth_status, context.getString(R.string.str_connected));
            helper.setTextColor(R.id.item_bluetooth_status, ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }
}
