/*
 * Tests the device tab hosted on its own: it lists devices, filters them by status and by tag, and
 * its toolbar buttons open search and add. A separate test checks that paging keeps working after
 * a device is unbound from the search screen. openTab is shared with the details and edit tests,
 * which all start from its loaded host. The unbind test grows the server's device list in place
 * before calling it, so the extra rows are there from the first load.
 */
package com.cymerex.app.device;


import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.ui.activity.device.DeviceConnectActivity;
import com.cymerex.app.ui.activity.device.SearchDeviceActivity;
import com.cymerex.app.ui.fragment.main.DeviceFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTabTest extends ServerTestCase {

    /** The device tab as the main screen adds it, logged in as admin, with its first page loaded. */
    static FragmentActivity openTab() {
        login("admin");
        FragmentActivity host = host(new DeviceFragment());
        // Both the device list and the status filter list must have rows before returning, so
        // callers can click in either without racing the first load.
        assertTrue(waitFor(() -> rows(host, R.id.rv).size() > 0 && rows(host, R.id.rv_status).size() > 0));
        return host;
    }

    @Test
    public void tabListsTheDevicesFiltersThemAndOpensSearchAndAdd() {
        FragmentActivity tab = openTab();
        tab.findViewById(R.id.tv_filter_status).performClick();
        click(tab, R.id.rv_status, 2, 0); // 离线
        assertTrue(waitFor(() -> rows(tab, R.id.rv).size() == 2));
        // After the third status entry is chosen the list narrows to two devices, and each must
        // report an offline status of zero.
        for (Object d : rows(tab, R.id.rv)) assertEquals(0, ((DeviceInfo) d).getOffineStatus());
        tab.findViewById(R.id.tv_filter_tag).performClick();
        click(tab, R.id.rv_tag, 2, 0); // 室外
        assertTrue(waitFor(() -> rows(tab, R.id.rv).size() == 1));
        assertEquals("仓库号角", ((DeviceInfo) rows(tab, R.id.rv).get(0)).getTerminalName());

        tab.findViewById(R.id.tool_left).performClick();
        assertEquals(SearchDeviceActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.tool_right).performClick();
        assertEquals(DeviceConnectActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unbindFromTheSearchLeavesTheTabsListWhichStillPagesOn() {
        JsonArray devices = server.store.list("devices");
        // Pads the server to 25 devices by copying the first one under new deviceId and terminalId
        // values, so that after two loads reach 20 rows the server still has devices left for a
        // later page.
        for (int i = 0; devices.size() < 25; i++) {
            JsonObject d = devices.get(0).getAsJsonObject().deepCopy();
            d.addProperty("deviceId", "P" + i);
            d.addProperty("terminalId", 100 + i);
            devices.add(d);
        }
        FragmentActivity tab = openTab();
        loadMore(tab, R.id.rv);
        assertTrue(waitFor(() -> rows(tab, R.id.rv).size() == 20));
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        search(search, "会议");
        assertTrue(waitFor(() -> ((RecyclerView) search.findViewById(R.id.rv)).getAdapter().getItemCount() == 1));
        click(search, R.id.rv, 0, R.id.tv_untie);
        confirm();
        // The test triggers no reload of the tab, yet its list must drop D0004: an unbind made on
        // another screen has to reach the open tab, and the store must have lost the record as
        // well.
        assertTrue(waitFor(() -> rows(tab, R.id.rv).stream().noneMatch(d -> ((DeviceInfo) d).getDeviceId().equals("D0004"))));
        assertNull(server.store.find("devices", "deviceId", "D0004"));
        // A device gone from the first page doesn't end the paging: the next page loads at the end of the list.
        loadMore(tab, R.id.rv);
        assertTrue(waitFor(() -> rows(tab, R.id.rv).size() > 19));
    }
}
