/*
 * Exercises the device, sound and area choosers against the test server as admin, reading each
 * result from the intent a screen sets when confirmed. Device choosing descends levels by tapping
 * a row's next arrow and climbs back through the index bar, counting rows after every load. Review
 * screens are opened from the intent the chooser starts, and their changes must show in the
 * chooser's own summary at once. Tests that change the static server's store or routes put them
 * back in finally blocks, since later tests read the same data.
 */
package com.cymerex.app.choose;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.mvp.model.DeviceGroupInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.ui.activity.choose.ChooseAreaActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.ui.activity.choose.ChooseSoundActivity;
import com.cymerex.app.ui.activity.choose.SearchAreaActivity;
import com.cymerex.app.ui.activity.choose.SelectedDeviceListActivity;
import com.cymerex.app.ui.activity.choose.SelectedSoundActivity;
import com.cymerex.app.utils.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseTest extends ServerTestCase {

    @Before
    public void logIn() {
        // Runs before each test, so every screen opened already has the admin session.
        login("admin");
    }

    private static <A extends Activity> A open(Class<A> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so the screen is visible
        // when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The device chooser as a play screen opens it, with the devices and groups chosen before. */
    private static ChooseDeviceActivity openDevices(String[] deviceIds, String[] codes) {
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        ArrayList<DeviceGroupInfo> groups = new ArrayList<>();
        // Each prior selection is parsed from the server's stored record, so it carries the same
        // fields the chooser later loads for that id.
        for (String id : deviceIds) devices.add(JSON.parseObject(server.store.find("devices", "deviceId", id).toString(), DeviceInfo.class));
        for (String c : codes) groups.add(JSON.parseObject(server.store.find("deviceGroups", "code", c).toString(), DeviceGroupInfo.class));
        ChooseDeviceActivity a = open(ChooseDeviceActivity.class, new Intent().putParcelableArrayListExtra("extra_data_id", devices)
                .putParcelableArrayListExtra("code", groups));
        // The single top-level row must be loaded before any test taps into it.
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 1));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean highlighted(View v) {
        CharSequence t = ((TextView) v).getText();
        // A search match counts only as exactly one ForegroundColorSpan, so plain text or a second
        // span fails the check.
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), ForegroundColorSpan.class).length == 1;
    }

    private static Intent confirm(Activity a) {
        click(a, R.id.tv_confirm);
        // The result intent is read straight after the click, so confirm must set it before
        // returning.
        return shadowOf(a).getResultIntent();
    }

    private static String devicesOf(Intent result) {
        StringBuilder s = new StringBuilder();
        // Device ids come first, then group codes, each followed by a space that trim removes at
        // the end, so an empty selection gives an empty string.
        for (DeviceInfo d : result.<DeviceInfo>getParcelableArrayListExtra("extra_data")) s.append(d.getDeviceId()).append(' ');
        for (DeviceGroupInfo g : result.<DeviceGroupInfo>getParcelableArrayListExtra("code")) s.append(g.getCode()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void choosingDevicesWalksTheLevelsAndReturnsWhatIsChecked() {
        ChooseDeviceActivity a = openDevices(new String[0], new String[0]);
        // layout_next descends into a row and item_layout toggles its check, and the row counts 2
        // and 3 are the sizes of the next two levels.
        click(a, R.id.rv, 0, R.id.layout_next);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
        // Checking row 1 at the second level selects that whole group, which comes back as code
        // 1002.
        click(a, R.id.rv, 1, R.id.item_layout);
        click(a, R.id.rv, 0, R.id.layout_next);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 3));
        assertEquals("离线", ((TextView) row(a, R.id.rv, 2, R.id.tv_status)).getText().toString());
        click(a, R.id.rv, 0, R.id.item_layout);
        assertEquals("已选1个区域，1台设备", text(a, R.id.tv_selected_num));
        // rv_index has one entry per level walked, here three, and tapping entry 0 returns to the
        // top level.
        assertEquals(3, rows(a, R.id.rv_index).size());
        click(a, R.id.rv_index, 0, 0);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 1));
        // Both the device checked at the third level and the group checked at the second survive
        // the climb back.
        assertEquals("D0001 1002", devicesOf(confirm(a)));
    }

    @Test
    public void searchingDevicesHighlightsTheMatchAndSelectAllChecksTheFound() {
        ChooseDeviceActivity a = openDevices(new String[0], new String[0]);
        search(a, "音箱");
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
        assertTrue(highlighted(row(a, R.id.rv, 1, R.id.tv_name)));
        // During a search, select all checks only the found rows, which gives the two matching
        // devices.
        click(a, R.id.tv_select_all);
        assertEquals("D0002 D0004", devicesOf(confirm(a)));
    }

    @Test
    public void selectAllOnTheNextLevelChecksItsDevicesAtTheFirstTap() {
        ChooseDeviceActivity a = openDevices(new String[0], new String[0]);
        click(a, R.id.rv, 0, R.id.layout_next);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
        click(a, R.id.rv, 0, R.id.layout_next);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 3));
        // Select all on a freshly loaded level must take effect on the first tap, and index entry
        // 1 then returns to the second level.
        click(a, R.id.tv_select_all);
        click(a, R.id.rv_index, 1, 0);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
        click(a, R.id.rv, 1, R.id.layout_next);
        // The other group's level loads 63 rows, and its select all adds to the devices already
        // checked, so the result holds all five ids.
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 63));
        click(a, R.id.tv_select_all);
        assertEquals("D0001 D0002 D0003 D0004 D0005", devicesOf(confirm(a)));
    }

    @Test
    public void aGroupThatGainedItsFirstDeviceCanBeChosen() {
        // The stored JsonObject is changed in place, so the server serves D0005 under group 101
        // until the finally block puts group 3 back.
        JsonObject moved = server.store.find("devices", "deviceId", "D0005");
        moved.addProperty("terminalGroupId", 101);
        try {
            ChooseDeviceActivity a = openDevices(new String[0], new String[0]);
            click(a, R.id.rv, 0, R.id.layout_next);
            assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
            click(a, R.id.rv, 1, R.id.layout_next);
            assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 62));
            // With the moved device in it, row 0 of this level can be checked, and the result
            // holds that single entry.
            click(a, R.id.rv, 0, R.id.item_layout);
            assertEquals("100211", devicesOf(confirm(a)));
        } finally {
            moved.addProperty("terminalGroupId", 3);
        }
    }

    @Test
    public void choosingAgainShowsThePreviousSelectionCheckedAndKeepsIt() {
        // D0001 and group 1001 arrive already chosen, so the summary counts them before any tap
        // and their rows load checked.
        ChooseDeviceActivity a = openDevices(new String[]{"D0001"}, new String[]{"1001"});
        assertEquals("已选1个区域，1台设备", text(a, R.id.tv_selected_num));
        click(a, R.id.rv, 0, R.id.layout_next);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
        assertTrue(((DeviceGroupInfo) rows(a, R.id.rv).get(0)).isChecked());
        click(a, R.id.rv, 0, R.id.layout_next);
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 3));
        assertTrue(((DeviceInfo) rows(a, R.id.rv).get(0)).isChecked());
        click(a, R.id.rv, 1, R.id.item_layout);
        // The new device is added after the kept one, and the kept group stays.
        assertEquals("D0001 D0002 1001", devicesOf(confirm(a)));
    }

    @Test
    public void removalOnTheReviewScreenReachesTheChooser() {
        ChooseDeviceActivity a = openDevices(new String[]{"D0001", "D0004"}, new String[]{"1001"});
        click(a, R.id.tv_selected_num);
        // The review screen is built from the exact intent the chooser started, and each deletion
        // must show in the chooser's summary as well as in its own title.
        SelectedDeviceListActivity r = open(SelectedDeviceListActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("已选择(3)", text(r, R.id.tool_title));
        // The three items are two devices and one group, and deleting row 2 leaves one of each.
        click(r, R.id.rv_device_group, 2, R.id.iv_delete);
        assertEquals("已选择(2)", text(r, R.id.tool_title));
        assertEquals("已选1个区域，1台设备", text(a, R.id.tv_selected_num));
        // tool_right_text clears everything, so confirming afterwards gives an empty result.
        click(r, R.id.tool_right_text);
        assertEquals("已选择(0)", text(r, R.id.tool_title));
        assertEquals("已选0个区域，0台设备", text(a, R.id.tv_selected_num));
        assertEquals("", devicesOf(confirm(a)));
    }

    private static ChooseSoundActivity openSounds() {
        // The music type is requested, and two group rows must load before anything is tapped.
        ChooseSoundActivity a = open(ChooseSoundActivity.class, new Intent().putExtra("audioType", "music"));
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
        return a;
    }

    @Test
    public void choosingSoundsReturnsThemInTheListsOrder() {
        ChooseSoundActivity a = openSounds();
        click(a, R.id.rv, 1, R.id.iv_group_check_status);
        // Tapping group 0 expands it, so row 2 is then its second child rather than group 1.
        click(a, R.id.rv, 0, 0);
        click(a, R.id.rv, 2, R.id.iv_child_check_status);
        assertEquals("已选择(4)", text(a, R.id.tv_selected_num));
        search(a, "二");
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 2));
        assertTrue(highlighted(row(a, R.id.rv, 1, R.id.tv_child_name)));
        // The four ids checked above are expected exactly as 21, 22, 23, 12, even though the
        // search now shows only two rows.
        assertEquals(Arrays.asList(21, 22, 23, 12), confirm(a).getIntegerArrayListExtra("extra_data_id"));
    }

    @Test
    public void reviewingSoundsDeletesReordersAndClearsInTheChooser() throws Exception {
        ChooseSoundActivity a = openSounds();
        click(a, R.id.rv, 0, R.id.iv_group_check_status);
        click(a, R.id.tv_selected_num);
        SelectedSoundActivity r = open(SelectedSoundActivity.class, shadowOf(a).getNextStartedActivity());
        click(r, R.id.rv_selected, 0, R.id.iv_delete);
        assertEquals("已选择(2)", text(a, R.id.tv_selected_num));
        // No drag gesture runs in the test, so the private helper field and ItemTouchHelper's
        // mCallback are reached by reflection, and renaming either one breaks this test.
        Field f = SelectedSoundActivity.class.getDeclaredField("helper");
        f.setAccessible(true);
        Field c = ItemTouchHelper.class.getDeclaredField("mCallback");
        c.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) c.get(f.get(r));
        RecyclerView rv = r.findViewById(R.id.rv_selected);
        row(r, R.id.rv_selected, 0, 0);
        // onMove followed by clearView acts as one finished drag from position 0 to 1.
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(0));
        // Group 0 gave 11, 12 and 13; deleting the first leaves 12 and 13, and the swap makes the
        // chooser return 13 before 12.
        assertEquals(Arrays.asList(13, 12), confirm(a).getIntegerArrayListExtra("extra_data_id"));
        click(r, R.id.tool_right_text);
        assertEquals("已选择(0)", text(a, R.id.tv_selected_num));
    }

    private static ChooseAreaActivity openArea() {
        ChooseAreaActivity a = open(ChooseAreaActivity.class, new Intent());
        // The first area level has a single row.
        assertTrue(waitFor(() -> rows(a, R.id.rv_area).size() == 1));
        return a;
    }

    private static String areaName(Intent result) {
        return ((AreaInfo.TerminalGroupListBean.RecordsBean) result.getSerializableExtra("extra_data")).getTerminalGroupName();
    }

    @Test
    public void choosingAnAreaReturnsTheTappedRow() {
        ChooseAreaActivity a = openArea();
        // The located area name shows at once, and the third tab is visible.
        assertEquals("总部", text(a, R.id.tv_location_area));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_title_3).getVisibility());
        click(a, R.id.layout_title_2);
        assertTrue(waitFor(() -> rows(a, R.id.rv_area).size() == 2));
        // The second row on this tab reports 2 terminals, and tapping it sets that row as the
        // result.
        assertEquals(2, ((AreaInfo.TerminalGroupListBean.RecordsBean) rows(a, R.id.rv_area).get(1)).getTerminalCount());
        click(a, R.id.rv_area, 1, 0);
        assertEquals("二楼", areaName(shadowOf(a).getResultIntent()));
    }

    @Test
    public void theAreaPageAfterATabSwitchContinuesFromTheFirstPage() {
        ChooseAreaActivity a = openArea();
        click(a, R.id.layout_title_3);
        // A page holds 50 rows and loadMore brings the remaining 10, 60 in all.
        assertTrue(waitFor(() -> rows(a, R.id.rv_area).size() == 50));
        loadMore(a, R.id.rv_area);
        assertTrue(waitFor(() -> rows(a, R.id.rv_area).size() == 60));
        click(a, R.id.layout_title_1);
        assertTrue(waitFor(() -> rows(a, R.id.rv_area).size() == 1));
        // Switching tabs must restart paging, so after one loadMore the 51st row is again the
        // first row of page two.
        click(a, R.id.layout_title_3);
        assertTrue(waitFor(() -> rows(a, R.id.rv_area).size() == 50));
        loadMore(a, R.id.rv_area);
        assertTrue(waitFor(() -> rows(a, R.id.rv_area).size() == 60));
        assertEquals("房间51", ((AreaInfo.TerminalGroupListBean.RecordsBean) rows(a, R.id.rv_area).get(50)).getTerminalGroupName());
    }

    @Test
    public void aFirstLevelWithNoAreasOpensEmptyWithNoLocatedArea() {
        // route returns the handler it replaced, so the reference lets the wrapper delegate to it,
        // and the finally block reinstalls it.
        AtomicReference<StubServer.Handler> areas = new AtomicReference<>();
        areas.set(server.route(API.AREA_LIST, req -> {
            JsonObject res = areas.get().handle(req);
            // Every area reply keeps its shape but gets an empty records array.
            res.getAsJsonObject("data").getAsJsonObject("terminalGroupList").add("records", new JsonArray());
            return res;
        }));
        try {
            ChooseAreaActivity a = open(ChooseAreaActivity.class, new Intent());
            assertTrue(waitFor(() -> a.findViewById(R.id.layout_title_3).getVisibility() == View.VISIBLE));
            assertEquals(0, rows(a, R.id.rv_area).size());
            // With no located area, tapping its label must not finish the screen.
            click(a, R.id.tv_location_area);
            assertFalse(a.isFinishing());
        } finally {
            server.route(API.AREA_LIST, areas.get());
        }
    }

    @Test
    public void aSearchedAreaIsHandedToTheAreaScreensCaller() {
        ChooseAreaActivity a = openArea();
        click(a, R.id.tv_search);
        Intent i = shadowOf(a).getNextStartedActivity();
        SearchAreaActivity s = open(SearchAreaActivity.class, i);
        search(s, "房间1");
        // The search's first page has 10 rows and loadMore adds one, 11 in all.
        assertTrue(waitFor(() -> rows(s, R.id.rv).size() == 10));
        loadMore(s, R.id.rv);
        assertTrue(waitFor(() -> rows(s, R.id.rv).size() == 11));
        assertTrue(highlighted(row(s, R.id.rv, 0, R.id.tv_area_name)));
        click(s, R.id.rv, 10, 0);
        // The search screen's result is fed back by hand, and the area screen must pass it on as
        // its own result.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("房间19", areaName(shadowOf(a).getResultIntent()));
    }
}
