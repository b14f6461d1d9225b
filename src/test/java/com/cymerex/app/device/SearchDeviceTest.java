/*
 * Searches devices for 音箱 and checks the two hits, the saved history, the details intent for the
 * first hit and the highlighted match in its name. It then runs the stop, reboot and test actions
 * on the second hit. Stop and reboot are confirmed in a dialog, and their effects are read from
 * the server store.
 */
package com.cymerex.app.device;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.ui.activity.device.DeviceDetailsActivity;
import com.cymerex.app.ui.activity.device.DeviceTestActivity;
import com.cymerex.app.ui.activity.device.SearchDeviceActivity;
import com.cymerex.app.utils.LocalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchDeviceTest extends ServerTestCase {

    @Test
    public void searchHighlightsKeepsHistoryAndRunsRowActions() {
        login("admin");
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        search(search, "音箱");
        RecyclerView rv = search.findViewById(R.id.rv);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        assertEquals("音箱", LocalData.getSearchDeviceHistory().get(0));
        click(search, R.id.rv, 0, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the device id as a string under extra_data; D0002 is the
        // first hit.
        assertEquals("D0002", details.getStringExtra("extra_data"));
        Spanned name = (Spanned) ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_device_name)).getText();
        // The colour span starts at offset 2, which is where 音箱 begins in the first hit's name.
        assertEquals(2, name.getSpanStart(name.getSpans(0, name.length(), ForegroundColorSpan.class)[0]));

        click(search, R.id.rv, 1, R.id.tv_stop); // 会议室音箱 is playing
        confirm();
        assertTrue(waitFor(() -> "设备已停止运行".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("None", server.store.find("devices", "deviceId", "D0004").get("playType").getAsString());
        click(search, R.id.rv, 1, R.id.tv_reboot);
        confirm();
        assertTrue(waitFor(() -> server.store.find("devices", "deviceId", "D0004").has("rebootCount")));
        click(search, R.id.rv, 1, R.id.tv_test);
        Intent test = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceTestActivity.class.getName(), test.getComponent().getClassName());
        // terminalId is passed as the string 4, the second hit's terminal, matching the string
        // form DeviceTestActivity reads in the other tests.
        assertEquals("4", test.getStringExtra("terminalId"));
    }
}
