/*
 * Renders a mixed search result list where type 1 rows are devices and type 2 rows are tasks, both
 * read as DeviceOrTaskInfo. convert picks the branch by item type and passes names and the device
 * number through highlight, which colours the first match of searchContent in the primary colour.
 * Child click ids for both row layouts are registered together in the constructor.
 */
package com.cymerex.app.ui.adapter.home;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.DeviceOrTaskInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 设备和任务搜索结果：类型1为设备，2为任务，搜索内容高亮
 */
public class SearchDeviceAndTaskAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Empty by default, which turns highlighting off; changing it does not rebind rows already
     * shown.
     */
    private String searchContent = "";

    public SearchDeviceAndTaskAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_device_list);
        addItemType(2, R.layout.item_search_task);
        addChildClickViewIds(R.id.tv_edit, R.id.tv_running, R.id.tv_delete, R.id.tv_stop, R.id.tv_untie, R.id.tv_reboot, R.id.tv_test);
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MultiItemEntity entity) {
        // Every entity must be a DeviceOrTaskInfo, or this cast throws ClassCastException.
        DeviceOrTaskInfo item = (DeviceOrTaskInfo) entity;
        if (item.getItemType() == 1) {
            helper.setText(R.id.tv_device_name, highlight(item.getTerminalName()));
            helper.setText(R.id.tv_device_type, item.getTerminalTypeName());
            helper.setText(R.id.tv_device_no, highlight(item.getSsid()));
            // Any nonzero offline status counts as online, so only 0 shows the offline label and
            // colour.
            boolean online = item.getOffineStatus() != 0;
            helper.setText(R.id.tv_device_status, online ? R.string.str_online : R.string.str_offline);
            helper.setTextColor(R.id.tv_device_status, color(online ? R.color.color_online : R.color.color_offline));
            // Device rows in search results hide iv_more and show layout_more instead.
            helper.setGone(R.id.iv_more, true);
            helper.setGone(R.id.layout_more, false);
        } else {
            SpannableStringBuilder text = highlight(item.getName());
            // The times are appended after highlighting, so the colour span stays on the name
            // only.
            text.append("\n").append(item.getStartTime()).append(" - ").append(item.getEndTime());
            helper.setText(R.id.tv_task_name, text);
            // Status 1 shows the stop label; any other status shows the run label.
            helper.setText(R.id.tv_running, item.getStatus() == 1 ? R.string.str_task_stop : R.string.str_task_run);
        }
    }

    private SpannableStringBuilder highlight(String text) {
        SpannableStringBuilder styled = new SpannableStringBuilder(text == null ? "" : text);
        // Only the first occurrence is coloured; for text "ab-ab" and search "ab" the span covers
        // 0 to 2 only. An empty search skips the lookup, which would otherwise match at 0 and set
        // a zero-length span.
        int start = searchContent.isEmpty() ? -1 : styled.toString().indexOf(searchContent);
        if (start >= 0) {
            styled.setSpan(new ForegroundColorSpan(color(R.color.colorPrimary)), start, start + searchContent.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    private static int color(int res) {
        // Static, so it needs no adapter context; colours resolve against the object returned by
        // getApplication rather than a row's context.
        return ContextCompat.getColor(HT.get().getApplication(), res);
    }
}
