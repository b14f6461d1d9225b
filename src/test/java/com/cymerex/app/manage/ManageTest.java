/*
 * Covers the home search entry, the combined device-and-task search, the manage tab, its settings
 * and logs screens, and the task monitor, all against the test server. Catcher records the
 * EventBus events the app posts, so a test registers one before acting and then reads its list.
 * operation() copies the seeded running operation under a new id into the store. monitor() logs
 * in, opens the monitor and waits until every stored operation is shown, so operations have to be
 * added before it is called. Several tests change server data in place, such as the first version
 * record or the operations list.
 */
package com.cymerex.app.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.LogoutEvent;
import com.cymerex.app.event.StartAudioServerEvent;
import com.cymerex.app.mvp.model.LogBroadcastInfo;
import com.cymerex.app.mvp.model.LogDeviceInfo;
import com.cymerex.app.mvp.model.LogUserInfo;
import com.cymerex.app.mvp.model.TaskMonitorInfo;
import com.cymerex.app.http.API;
import com.cymerex.app.ui.activity.WebViewActivity;
import com.cymerex.app.ui.activity.home.SearchDeviceAndTaskActivity;
import com.cymerex.app.ui.activity.manage.LogManagerActivity;
import com.cymerex.app.ui.activity.manage.SystemSetActivity;
import com.cymerex.app.ui.activity.monitor.TaskMonitorActivity;
import com.cymerex.app.ui.activity.monitor.TaskMonitorDetailsActivity;
import com.cymerex.app.ui.fragment.main.HomeFragment;
import com.cymerex.app.ui.fragment.main.ManageFragment;
import com.cymerex.app.utils.LocalData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageTest extends ServerTestCase {

    /**
     * Subscriber that appends every LogoutEvent and StartAudioServerEvent in arrival order, so a
     * test can check both which event came first and how many came.
     */
    public static class Catcher {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(LogoutEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(StartAudioServerEvent e) {
            got.add(e);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent the activity started, which removes it from Robolectric's queue, and
     * returns its class name, or null when nothing was started.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void homeSearchEntryOpensTheSearch() {
        login("admin");
        FragmentActivity host = host(new HomeFragment());
        click(host.findViewById(R.id.tv_search));
        assertEquals(SearchDeviceAndTaskActivity.class.getName(), next(host));
    }

    /**
     * Opens a fresh search screen and runs the query through the base class's search helper;
     * callers wait for the rows themselves.
     */
    private SearchDeviceAndTaskActivity search(String name) {
        SearchDeviceAndTaskActivity a = Robolectric.buildActivity(SearchDeviceAndTaskActivity.class).setup().get();
        search(a, name);
        return a;
    }

    @Test
    public void searchListsDevicesAndTasksHighlightedAndKeepsTheHistory() {
        login("admin");
        SearchDeviceAndTaskActivity a = search("音");
        // Five hits: the first row is the device 大厅音柱 and the last is the task 午间音乐.
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 5));
        Spanned name = (Spanned) ((TextView) row(a, R.id.rv, 0, R.id.tv_device_name)).getText();
        assertEquals("大厅音柱", name.toString());
        // In 大厅音柱 the match 音 is the third character, so the first span starts at 2.
        assertEquals(2, name.getSpanStart(name.getSpans(0, name.length(), Object.class)[0]));
        assertTrue(text(row(a, R.id.rv, 4, 0), R.id.tv_task_name).startsWith("午间音乐"));
        assertEquals(Collections.singletonList("音"), LocalData.getSearchDeviceAndTaskHistory());
    }

    @Test
    public void searchRowActions() {
        // user2 can delete 周末提醒 but not 午间音乐: the second delete is refused with a toast about
        // another user's task, and no dialog is confirmed.
        login("user2");
        SearchDeviceAndTaskActivity a = search("提醒");
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 1));
        click(row(a, R.id.rv, 0, R.id.tv_edit));
        assertTrue(next(a).endsWith("task.EditTaskActivity"));
        click(row(a, R.id.rv, 0, 0));
        assertTrue(next(a).endsWith("task.TaskDetailsActivity"));
        click(row(a, R.id.rv, 0, R.id.tv_delete));
        confirm();
        assertTrue(waitFor(() -> rows(a, R.id.rv).size() == 0));
        assertNull(server.store.find("tasks", "name", "周末提醒"));

        SearchDeviceAndTaskActivity b = search("午间");
        assertTrue(waitFor(() -> rows(b, R.id.rv).size() == 1));
        click(row(b, R.id.rv, 0, R.id.tv_delete));
        assertEquals("不能删除他人的任务", ShadowToast.getTextOfLatestToast());

        SearchDeviceAndTaskActivity c = search("仓库");
        assertTrue(waitFor(() -> rows(c, R.id.rv).size() == 1));
        click(row(c, R.id.rv, 0, R.id.tv_test));
        Intent test = shadowOf(c).getNextStartedActivity();
        assertTrue(test.getComponent().getClassName().endsWith("device.DeviceTestActivity"));
        assertEquals("D0003", test.getStringExtra("deviceId"));
        // The test intent carries the row's status text, here 离线 for D0003, as the device test
        // screen expects among its extras.
        assertEquals("离线", test.getStringExtra("deviceStatus"));
        // Unbinding here reaches the server with no confirm() call, unlike the untie in the device
        // search screen.
        click(row(c, R.id.rv, 0, R.id.tv_untie));
        assertTrue(waitFor(() -> server.store.find("devices", "deviceId", "D0003") == null));
    }

    @Test
    public void manageTabOpensItsScreensAndRereadsTheName() {
        login("admin");
        FragmentActivity host = host(new ManageFragment());
        TextView name = host.findViewById(R.id.tv_username);
        assertEquals("admin", name.getText().toString());
        click(host.findViewById(R.id.tv_log_manage));
        assertEquals(LogManagerActivity.class.getName(), next(host));
        click(host.findViewById(R.id.tv_task_monitor));
        assertEquals(TaskMonitorActivity.class.getName(), next(host));
        click(host.findViewById(R.id.tv_system_set));
        Intent set = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SystemSetActivity.class.getName(), set.getComponent().getClassName());
        // The name is changed only in LocalData before a cancelled result with no data is
        // delivered, so the label can update only by rereading local storage on return.
        com.cymerex.app.mvp.model.UserInfo user = LocalData.getUserInfo();
        user.setAccountName("boss");
        LocalData.setUserInfo(user);
        shadowOf(host).receiveResult(set, Activity.RESULT_CANCELED, null);
        assertEquals("boss", name.getText().toString());
    }

    @Test
    public void settingsChangeTheAccountNameOnTheServerAndLocally() {
        login("user2");
        SystemSetActivity a = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        click(a.findViewById(R.id.tv_account_name));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("lisi");
        confirm();
        assertTrue(waitFor(() -> "lisi".equals(LocalData.getUserInfo().getAccountName())));
        assertEquals("lisi", server.store.find("users", "id", 2).get("accountName").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /**
     * Sets versionCode on the first stored version record in place and returns that record; the
     * tests below use 2 as newer than the running app and 1 as not newer.
     */
    private JsonObject version(int code) {
        JsonObject v = server.store.list("versions").get(0).getAsJsonObject();
        v.addProperty("versionCode", code);
        return v;
    }

    @Test
    public void newerVersionOffersItsDownload() {
        login("admin");
        // The download URL is read before the screen opens, from the same record whose code was
        // just raised.
        String url = version(2).get("downloadUrl").getAsString();
        SystemSetActivity a = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        click(a.findViewById(R.id.tv_check_version));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestDialog() != null));
        confirm();
        Intent download = shadowOf(a).getNextStartedActivity();
        // Confirming the update dialog hands the record's downloadUrl to an ACTION_VIEW intent
        // instead of downloading inside the app.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
    }

    @Test
    public void noNewerVersionSaysSo() {
        login("admin");
        version(1);
        SystemSetActivity a = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        click(a.findViewById(R.id.tv_check_version));
        assertTrue(waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void aboutOpensTheWebPageWithItsTitle() {
        login("admin");
        SystemSetActivity a = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        click(a.findViewById(R.id.tv_about));
        Intent about = shadowOf(a).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tool_title)).getText().toString());
        // The web screen is built from the settings screen's own intent, so its title and the
        // loaded API.ABOUT page are what settings passed.
        assertEquals(API.ABOUT, shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        click(web.findViewById(R.id.tool_left));
        assertTrue(web.isFinishing());
    }

    @Test
    public void logOutEndsTheSessionAndTellsTheApp() {
        // The token is kept so the test can check afterwards that the server's token map no longer
        // holds it.
        String token = login("user2").getToken();
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        SystemSetActivity a = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        click(a.findViewById(R.id.tv_logout));
        assertTrue(waitFor(() -> !catcher.got.isEmpty()));
        assertTrue(catcher.got.get(0) instanceof LogoutEvent);
        assertFalse(server.store.tokens.containsKey(token));
    }

    @Test
    public void logsShowBroadcastsDeviceChangesAndLogins() {
        // The extra operation gives the broadcast log an entry whose play name is op-log.
        operation("op-log");
        String old = login("admin").getToken();
        // A login as the login screen sends it: it ends the one above, and the app keeps the new token.
        LocalData.setToken(postLogin("123456").getAsJsonObject("data").get("token").getAsString());
        assertTrue(waitFor(() -> !old.equals(LocalData.getToken())));
        // D0001 is marked offline in the store, and the device log must then show 大厅音柱 with status
        // -1.
        server.store.find("devices", "deviceId", "D0001").addProperty("offineStatus", 0);
        LogManagerActivity a = Robolectric.buildActivity(LogManagerActivity.class).setup().get();
        // The log screen opens on the broadcast list, so this check runs before any tab is
        // clicked.
        assertTrue(waitFor(() -> rows(a, R.id.rv_log).stream().anyMatch(l -> "op-log".equals(((LogBroadcastInfo) l).getPlayName()))));
        click(a.findViewById(R.id.tv_log_device));
        assertTrue(waitFor(() -> rows(a, R.id.rv_log).stream().anyMatch(l -> "大厅音柱".equals(((LogDeviceInfo) l).getDeviceName())
                && ((LogDeviceInfo) l).getDeviceStatus() == -1)));
        click(a.findViewById(R.id.tv_log_user));
        assertTrue(waitFor(() -> rows(a, R.id.rv_log).stream().anyMatch(l -> "admin".equals(((LogUserInfo) l).getLoginEqument()))));
    }

    /** A running music operation like the seeded one, under a new id. */
    private static void operation(String id) {
        // A deep copy keeps the seeded op-1001 untouched. The copy uses the new id as both
        // operationId and taskName, so its row can be found by either.
        JsonObject op = server.store.find("operations", "operationId", "op-1001").deepCopy();
        op.addProperty("operationId", id);
        op.addProperty("taskName", id);
        server.store.list("operations").add(op);
    }

    private static TaskMonitorActivity monitor() {
        login("admin");
        TaskMonitorActivity a = Robolectric.buildActivity(TaskMonitorActivity.class).setup().get();
        // Waiting until the row count equals the store's operation count makes every operation
        // added before this call visible, which holds only while they all fit on the first page.
        assertTrue(waitFor(() -> rows(a, R.id.rv_task).size() == server.store.list("operations").size()));
        return a;
    }

    /**
     * Looks the row up by operation id instead of by position, so the tests do not depend on list
     * order; throws an AssertionError naming the id when the row is missing.
     */
    private static View monitorRow(Activity a, String id) {
        List<TaskMonitorInfo> list = rows(a, R.id.rv_task);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOperationId().equals(id)) return row(a, R.id.rv_task, i, 0);
        }
        throw new AssertionError(id);
    }

    @Test
    public void monitorPlaysAnOperationAndStoppingItEndsItOnTheServer() throws Exception {
        operation("op-a");
        TaskMonitorActivity a = monitor();
        click(monitorRow(a, "op-a").findViewById(R.id.tv_monitor));
        assertTrue(waitFor(() -> "停止监听".equals(text(monitorRow(a, "op-a"), R.id.tv_monitor))));
        assertEquals("开始监听", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1600); // row taps are 1.5 s apart by the wall clock
        click(monitorRow(a, "op-a").findViewById(R.id.tv_stop_task));
        assertTrue(waitFor(() -> "停止成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(server.store.find("operations", "operationId", "op-a"));
    }

    @Test
    public void monitoringLiveSpeechStartsTheAudioServer() {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        TaskMonitorActivity a = monitor();
        // Monitoring op-1002 posts a StartAudioServerEvent whose audio server host must equal the
        // test server's audio socket address.
        click(monitorRow(a, "op-1002").findViewById(R.id.tv_monitor));
        assertTrue(waitFor(() -> !catcher.got.isEmpty()));
        assertEquals(server.getAudioSocketUrl(), ((StartAudioServerEvent) catcher.got.get(0)).info.getAudioserver().getHost());
        assertEquals("停止监听", text(monitorRow(a, "op-1002"), R.id.tv_monitor));
    }

    @Test
    public void stoppedLiveListeningStaysStoppedAfterALockAndUnlock() throws Exception {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        TaskMonitorActivity a = monitor();
        click(monitorRow(a, "op-1002").findViewById(R.id.tv_monitor));
        // Exactly one event after the first tap; this is the count checked again at the end.
        assertTrue(waitFor(() -> catcher.got.size() == 1));
        Thread.sleep(1600); // row taps are 1.5 s apart by the wall clock
        // The second tap stops listening. The screen-off and unlock broadcasts must not restart
        // it, so no second event arrives and the label is back to 开始监听.
        click(monitorRow(a, "op-1002").findViewById(R.id.tv_monitor));
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        a.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper runs anything the broadcasts queued before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, catcher.got.size());
        assertEquals("开始监听", text(monitorRow(a, "op-1002"), R.id.tv_monitor));
    }

    @Test
    public void listeningToLiveSpeechTheListRefreshesAgainAfterALockAndUnlock() {
        TaskMonitorActivity a = monitor();
        click(monitorRow(a, "op-1002").findViewById(R.id.tv_monitor));
        assertTrue(waitFor(() -> "停止监听".equals(text(monitorRow(a, "op-1002"), R.id.tv_monitor))));
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        a.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // op-d is added after the unlock, so only a later reread of the list can show it.
        operation("op-d");
        // The timed refresh comes 8 s after the unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(waitFor(() -> rows(a, R.id.rv_task).size() == server.store.list("operations").size()));
    }

    @Test
    public void monitorLoadsItsNextPageAtTheEndOfTheList() {
        JsonArray ops = server.store.list("operations");
        int seeded = ops.size();
        // Ten extra operations push the total past one page, so the first load shows exactly 10
        // rows.
        for (int i = 0; i < 10; i++) operation("op-p" + i);
        try {
            login("admin");
            TaskMonitorActivity a = Robolectric.buildActivity(TaskMonitorActivity.class).setup().get();
            assertTrue(waitFor(() -> rows(a, R.id.rv_task).size() == 10));
            loadMore(a, R.id.rv_task);
            // All rows, and no loading row after them: paging has ended.
            assertTrue(waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_task)).getAdapter().getItemCount() == ops.size()));
        } finally {
            while (ops.size() > seeded) ops.remove(seeded);
        }
    }

    @Test
    public void refusedMonitorStartLeavesTheRowUnmonitored() {
        operation("op-b");
        TaskMonitorActivity a = monitor();
        // The operation is removed from the server after the list has loaded, so its row is still
        // shown but the start request is refused.
        server.store.list("operations").remove(server.store.find("operations", "operationId", "op-b"));
        click(monitorRow(a, "op-b").findViewById(R.id.tv_monitor));
        assertTrue(waitFor(() -> "任务已结束".equals(ShadowToast.getTextOfLatestToast())));
        // The list is read again without it, and nothing is marked as monitored.
        assertTrue(waitFor(() -> rows(a, R.id.rv_task).size() == server.store.list("operations").size()));
        // Row 0 is checked instead of op-b's row, because the reread has dropped op-b.
        assertEquals("开始监听", text(row(a, R.id.rv_task, 0, 0), R.id.tv_monitor));
    }

    @Test
    public void detailsShowTheOperationAndStopIt() {
        operation("op-c");
        TaskMonitorActivity a = monitor();
        // Tapping the row itself, not one of its buttons, opens the details screen with the
        // operation in its intent.
        click(monitorRow(a, "op-c"));
        Intent intent = shadowOf(a).getNextStartedActivity();
        TaskMonitorDetailsActivity d = Robolectric.buildActivity(TaskMonitorDetailsActivity.class, intent).setup().get();
        assertEquals("op-c", ((TextView) d.findViewById(R.id.tv_task_name)).getText().toString());
        // Each area group of the copied operation is followed by a newline, 一楼 and then 二楼.
        assertEquals("一楼\n二楼\n", ((TextView) d.findViewById(R.id.tv_device_area_group)).getText().toString());
        click(d.findViewById(R.id.btn_stop_task));
        assertTrue(waitFor(d::isFinishing));
        assertNull(server.store.find("operations", "operationId", "op-c"));
    }
}
