/*
 * Checks the device details screen two ways. Opened by tapping the first row of the device tab,
 * its content text fills with the device's fields from the server. Opened directly with an id the
 * server does not hold, the server's refusal text appears as a toast.
 */
package com.cymerex.app.device;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.ui.activity.device.DeviceDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.cymerex.app.device.DeviceTabTest.openTab;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceDetailsTest extends ServerTestCase {

    @Test
    public void detailsShowTheDevicesFieldsFromTheServer() {
        FragmentActivity tab = openTab();
        click(tab, R.id.rv, 0, 0);
        // The details screen is built from the exact intent the tab tried to start, so it gets the
        // same extras a real tap would pass.
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        TextView content = details.findViewById(R.id.tv_content);
        assertTrue(waitFor(() -> content.getText().toString().contains("设备名称：大厅音柱")));
        // Only the first check waits: the area line arrives in the same text as the name, so once
        // the name is there the second check can read it directly.
        assertTrue(content.getText().toString().contains("所属区域：一楼"));
    }

    @Test
    public void anUnknownDeviceShowsTheServersReason() {
        login("admin");
        Robolectric.buildActivity(DeviceDetailsActivity.class, new Intent().putExtra("extra_data_id", 99)).setup();
        assertTrue(waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
