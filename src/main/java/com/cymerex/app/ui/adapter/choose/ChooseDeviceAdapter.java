/*
 * Drives a mixed device picker list of groups (type 1), devices (type 2) and an empty placeholder
 * (type 3), with an optional delete mode and search highlighting. Checking is kept in two places.
 * Each item has its own checked flag, which convert reads to draw the check image. The static
 * checkedDeviceInfoList and checkedDeviceGroupList on ChooseDeviceActivity are keyed by device id
 * and group code, and setList does not touch them. setSelectAll and the add and remove helpers
 * update the flags and the maps together. setSearchContent and isDelete only change fields, so the
 * caller must trigger a rebind before visible rows change.
 */
package com.cymerex.app.ui.adapter.choose;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;

import java.util.Collection;
import java.util.List;

public class ChooseDeviceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements LoadMoreModule {

    /**
     * Mirrors the last select-all request; setList resets it to false.
     */
    private boolean isSelectAll = false;
    private boolean isDelete = false;

    /**
     * Text to highlight in device names. An empty string turns highlighting off, and matching is
     * case-sensitive because it uses String.contains.
     */
    private String searchContent = "";

    private Context context;

    /**
     * Delete mode is off here. iv_delete is not registered as a child click view, so taps on it
     * raise no child-click event.
     */
    public ChooseDeviceAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.context = context;
        // Each item's getItemType must return one of these numbers. convert casts type 1 to
        // DeviceGroupInfo and type 2 to DeviceInfo.
        addItemType(1, R.layout.item_choose_device_group);
        addItemType(2, R.layout.item_choose_device_device);
        addItemType(3, R.layout.item_choose_device_empty);
        addChildClickViewIds(R.id.item_layout, R.id.layout_next);
    }

    /**
     * Same setup, but the caller chooses delete mode, and iv_delete is added to the child click
     * views so the host receives delete taps.
     */
    public ChooseDeviceAdapter(Context context, List<MultiItemEntity> data, boolean isDelete) {
        super(data);
        this.context = context;
        this.isDelete = isDelete;
        addItemType(1, R.layout.item_choose_device_group);
        addItemType(2, R.layout.item_choose_device_device);
        addItemType(3, R.layout.item_choose_device_empty);
        addChildClickViewIds(R.id.item_layout, R.id.iv_delete, R.id.layout_next);
    }

    /**
     * Also seeds the select-all flag, though setList clears it again whenever a new list is set.
     */
    public ChooseDeviceAdapter(Context context, List<MultiItemEntity> data, boolean isSelectAll, boolean isDelete) {
        super(data);
        this.context = context;
        this.isSelectAll = isSelectAll;
        this.isDelete = isDelete;
        addItemType(1, R.layout.item_choose_device_group);
        addItemType(2, R.layout.item_choose_device_device);
        addItemType(3, R.layout.item_choose_device_empty);
        addChildClickViewIds(R.id.item_layout, R.id.iv_delete, R.id.layout_next);
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    /**
     * A newly loaded level or search result starts with select-all off, so the first tap of
     * select-all checks what is shown.
     */
    @Override
    public void setList(Collection<? extends MultiItemEntity> list) {
        isSelectAll = false;
        super.setList(list);
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Switches delete mode without notifying the adapter, so rows show the new mode only when they
     * are rebound.
     */
    public void isDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Applies select-all or clear-all to every loaded item. Each device row gets its flag set and
     * is added to or removed from the shared device map by id. Each group row with at least one
     * terminal gets its flag set and is added to or removed from the shared group map by code.
     * Type 3 items are left alone, and the method ends with a full rebind.
     */
    public void setSelectAll(String tag, boolean selectAll) {
        isSelectAll = selectAll;

        for (MultiItemEntity item : getData()) {
            if (item.getItemType() == 2) {
                DeviceInfo deviceInfo = (DeviceInfo) item;
                deviceInfo.setChecked(selectAll);

                if (selectAll) {
                    addChecked(tag, deviceInfo.getDeviceId(), deviceInfo);
                } else {
                    removeChecked(tag, deviceInfo.getDeviceId());
                }
                continue;
            }
            if (item.getItemType() == 1) {
                DeviceGroupInfo deviceGroupInfo = (DeviceGroupInfo) item;
                // Empty groups are skipped, so select-all never checks them and clear-all never
                // unchecks them.
                if (deviceGroupInfo.getTerminalCount()==0){
                    continue;
                }
                deviceGroupInfo.setChecked(selectAll);
                // Passes the group code as the tag; selectGroup keys the shared map by the code
                // taken from the group itself.
                selectGroup(deviceGroupInfo.getCode(),deviceGroupInfo,selectAll);
            }

        }

        // The loop changed flags on many items at once, so every row is rebound to show its new
        // check image.
        notifyDataSetChanged();

    }

    public void addGroupChecked(String tag, Integer terminalGroupId, DeviceGroupInfo deviceGroupInfo) {
    }

    /**
     * Puts the group into ChooseDeviceActivity.checkedDeviceGroupList under its code when
     * selectAll is true, and removes that code otherwise. A repeated put replaces the earlier
     * entry, so each code appears once.
     */
    public void selectGroup(String tag, DeviceGroupInfo deviceGroupInfo, boolean selectAll) {
        if (selectAll){
            ChooseDeviceActivity.checkedDeviceGroupList.put(deviceGroupInfo.getCode(),deviceGroupInfo);
        }else {
            ChooseDeviceActivity.checkedDeviceGroupList.remove(deviceGroupInfo.getCode());
        }
    }

    public void removeGroupChecked(String tag, String terminalGroupCode) {
    }

    /**
     * Removes by device id only. The item's own checked flag is left unchanged; setSelectAll sets
     * that flag separately.
     */
    public void removeChecked(String tag, String deviceId) {
        ChooseDeviceActivity.checkedDeviceInfoList.remove(deviceId);
    }

    /**
     * Marks the device checked and stores it in the shared map; the key is read from info itself.
     */
    public void addChecked(String tag, String deviceId, DeviceInfo info) {
        //刷新数据（改变状态）
        info.setChecked(true);
        ChooseDeviceActivity.checkedDeviceInfoList.put(info.getDeviceId(), info);

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        //绑定数据
        switch (helper.getItemViewType()) {
            // Group row. In delete mode the delete icon replaces the checkbox, next arrow and
            // status label. Otherwise those three are shown, and the label carries str_subordinate
            // in the primary color.
            case 1: {
                DeviceGroupInfo info = (DeviceGroupInfo) item;
                ImageView imageView = helper.getView(R.id.checkbox);

                helper.setText(R.id.tv_name, info.getTerminalGroupName());

                ImageView closeView = helper.getView(R.id.iv_delete);
                ImageView nextView = helper.getView(R.id.iv_group);
                if (isDelete) {
                    closeView.setVisibility(View.VISIBLE);
                    nextView.setVisibility(View.GONE);
                    helper.getView(R.id.tv_status).setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    closeView.setVisibility(View.GONE);
                    nextView.setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_status, HT.get().getApplication().getString(R.string.str_subordinate));
                    imageView.setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_status, ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary));
                }
                if (info.isChecked()) {
                    imageView.setImageResource(R.drawable.btn_check_y);
                } else {
                    imageView.setImageResource(R.drawable.btn_check_n);
                }
                helper.setText(R.id.tv_device_num, String.format(HT.get().getApplication().getString(R.string.str_format_device_num2), info.getTerminalCount()));
                // Groups with no terminals fade their name, status and arrow to 25% opacity. The
                // else branch restores full opacity because a recycled row would otherwise stay
                // faded.
                if (info.getTerminalCount() == 0){
                    helper.getView(R.id.tv_name).setAlpha(0.25f);
                    helper.getView(R.id.tv_status).setAlpha(0.25f);
                    helper.getView(R.id.iv_group).setAlpha(0.25f);
                }else {
                    helper.getView(R.id.tv_name).setAlpha(1f);
                    helper.getView(R.id.tv_status).setAlpha(1f);
                    helper.getView(R.id.iv_group).setAlpha(1f);
                }
            }
            break;
            // Device row: name with search highlight, then either the delete icon or the online
            // status with the checkbox.
            case 2: {
                DeviceInfo info = (DeviceInfo) item;
                ImageView imageView = helper.getView(R.id.checkbox);


                //搜索关键字高亮
                String deviceName = info.getTerminalName();
                SpannableStringBuilder spannable = new SpannableStringBuilder(deviceName);
                // Only the first match is colored, since indexOf finds the earliest one. Example:
                // the name "Hall speaker" with the search "speaker" gives start 5 and a span from
                // 5 to 12.
                if (!searchContent.equals("") && deviceName.contains(searchContent)) {
                    int start = deviceName.indexOf(searchContent);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary)), start, start + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_name, spannable);

                ImageView closeView = helper.getView(R.id.iv_delete);
                if (isDelete) {
                    closeView.setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_status).setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    helper.setTextColor(R.id.tv_status, Color.parseColor("#74B82C"));
                } else {
                    closeView.setVisibility(View.GONE);
                    helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                    //设备状态 0离线  1在线
                    if (info.getOffineStatus() == 0) {
                        helper.setText(R.id.tv_status, HT.get().getApplication().getString(R.string.str_offline));
                        helper.setTextColor(R.id.tv_status, ContextCompat.getColor(HT.get().getApplication(), R.color.color_offline));
                    } else {
                        helper.setText(R.id.tv_status, HT.get().getApplication().getString(R.string.str_online));
                        helper.setTextColor(R.id.tv_status, ContextCompat.getColor(HT.get().getApplication(), R.color.color_online));
                    }
                    imageView.setVisibility(View.VISIBLE);

                }
                if (info.isChecked()) {
                    imageView.setImageResource(R.drawable.btn_check_y);
                } else {
                    imageView.setImageResource(R.drawable.btn_check_n);
                }
            }
            break;
            // The empty placeholder binds no data; its layout is fixed.
            case 3: {
            }
            break;
            default:
        }
    }

}
