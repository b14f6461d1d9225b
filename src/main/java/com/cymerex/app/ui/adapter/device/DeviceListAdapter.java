/*
 * Binds DeviceInfo records into rows with name, type, number (the ssid), a status label and an
 * expandable action panel. Search text from setSearchContent tints the first match in the name and
 * in the number; an empty string turns tinting off. The status label comes from the online flag
 * and is then overwritten when the play type is not "None". LoadMoreModule turns on the library's
 * load-more paging.
 */
package com.cymerex.app.ui.adapter.device;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.DeviceInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> implements LoadMoreModule {
    /**
     * Starts empty so convert can call equals on it without a null check; rows pick up a new value
     * only when rebound.
     */
    private String searchContent = "";

    public DeviceListAdapter(@Nullable List<DeviceInfo> data) {
        super(R.layout.item_device_list, data);
        // Registers the edit, test, untie, reboot and stop buttons so their taps reach the
        // item-child click listener instead of the row click.
        addChildClickViewIds(R.id.tv_edit, R.id.tv_test, R.id.tv_untie, R.id.tv_reboot, R.id.tv_stop);
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, DeviceInfo item) {
        String deviceName = item.getTerminalName();
        SpannableStringBuilder styledName = new SpannableStringBuilder(deviceName);
        if(!searchContent.equals("") && deviceName.contains(searchContent)){
            // indexOf finds only the first match, and the match is case-sensitive. For example,
            // name "Hall A" with search "A" tints only index 5, span [5,6).
            int start = deviceName.indexOf(searchContent);
            int end = start + searchContent.length(); // 计算结束位置
            styledName.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary)),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        helper.setText(R.id.tv_device_name, styledName);
        helper.setText(R.id.tv_device_type, item.getTerminalTypeName());
        String deviceNo = item.getSsid();
        SpannableStringBuilder styledNo = new SpannableStringBuilder(deviceNo);
        // Same rule as for the name, applied on its own, so a search can tint the name, the
        // number, both or neither.
        if(!searchContent.equals("") && deviceNo.contains(searchContent)){
            int start = deviceNo.indexOf(searchContent);
            int end = start + searchContent.length(); // 计算结束位置
            styledNo.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary)),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        helper.setText(R.id.tv_device_no, styledNo);
        // 根据在线状态显示
        if(item.getOffineStatus() == 0) {
            // 离线
            helper.setText(R.id.tv_device_status, HT.get().getApplication().getString(R.string.str_offline));
            helper.setTextColor(R.id.tv_device_status, ContextCompat.getColor(HT.get().getApplication(), R.color.color_offline));
        } else {
            // 在线
            helper.setText(R.id.tv_device_status, HT.get().getApplication().getString(R.string.str_online));
            helper.setTextColor(R.id.tv_device_status, ContextCompat.getColor(HT.get().getApplication(), R.color.color_online));

        }
        // 根据工作状态显示
        if(!item.getPlayType().equals("None")) {
            // Replaces the online/offline text and colour set just above, so a device with any
            // play type but "None" shows as working whatever its online flag.
            helper.setText(R.id.tv_device_status, HT.get().getApplication().getString(R.string.str_working));
            helper.setTextColor(R.id.tv_device_status, ContextCompat.getColor(HT.get().getApplication(), R.color.color_working));
        }

        // The expanded flag lives on the item, not the holder, so a recycled row shows the state
        // of the device it now holds.
        if(item.isShowMore()) {
            helper.getView(R.id.layout_more).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.layout_more).setVisibility(View.GONE);
        }
        // A tap flips the flag and shows or hides the panel on this holder directly, without
        // asking the adapter to rebind the row.
        helper.getView(R.id.iv_more).setOnClickListener(view -> {
            item.setShowMore(!item.isShowMore());
            if(item.isShowMore()) {
                helper.getView(R.id.layout_more).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.layout_more).setVisibility(View.GONE);
            }
        });
    }
}
