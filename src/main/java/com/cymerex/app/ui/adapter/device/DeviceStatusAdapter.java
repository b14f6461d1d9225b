/*
 * Binds DeviceStatusInfo entries into rows of item_device_status. Each row shows its status name,
 * with a check mark only on entries whose isCheck flag is set.
 */
package com.cymerex.app.ui.adapter.device;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.DeviceStatusInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备状态适配器
 */
public class DeviceStatusAdapter extends BaseQuickAdapter<DeviceStatusInfo, BaseViewHolder> {
    public DeviceStatusAdapter(@Nullable List<DeviceStatusInfo> data) {
        super(R.layout.item_device_status, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, DeviceStatusInfo item) {
        helper.setText(R.id.tv_status_name, item.getName());
        // Both branches set visibility because rows are recycled; without GONE, a reused row could
        // keep an earlier item's check mark.
        if(item.isCheck()) {
            helper.getView(R.id.iv_check).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_check).setVisibility(View.GONE);
        }
    }
}
