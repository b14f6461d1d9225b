/*
 * Walks one device install end to end over the socket that ConnectTest sets up. The screen shows
 * the SSID and volume the device reports and sends a volume change back to it. It saves the new
 * device with the chosen name and area, asks the device whether it is active and shows the answer.
 * It then opens the test screen, drops the connection on leaving, and finally speaks to the new
 * device. The steps follow the conversation's order: each reply is sent before its effect is
 * awaited, and each message the app sends is checked in turn.
 */
package com.cymerex.app.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.server.SocketServer;
import com.cymerex.app.ui.activity.device.DeviceInstallActivity;
import com.cymerex.app.ui.activity.device.DeviceTestActivity;
import com.cymerex.app.utils.JSON;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallTest extends ServerTestCase {

    @Test
    public void installScreenShowsTheDeviceSetsItUpInstallsItAndLearnsItIsActiveAndItCanBeSpokenTo() throws Exception {
        DeviceInstallActivity a = Robolectric.buildActivity(DeviceInstallActivity.class, ConnectTest.scanAndConnect()).setup().get();
        ConnectTest.reply("{\"method\":\"responseSSID\",\"ssid\":\"office\",\"volume\":60,\"terminalType\":1,\"terminalTypeName\":\"网络音柱\"}");
        TextView ssid = a.findViewById(R.id.tv_device_sn);
        assertTrue(waitFor(() -> "SSID：office".equals(ssid.getText().toString())));
        SeekBar bar = a.findViewById(R.id.seek_bar);
        assertEquals(60, bar.getProgress());
        bar.setProgress(80);
        // The stop-tracking callback is called by hand because setProgress does not simulate a
        // touch; the message the device receives next must be the volume update carrying 80.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("{\"method\":\"updateTerminalVolume\",\"params\":{\"volume\":80}}", ConnectTest.received());

        ((EditText) a.findViewById(R.id.et_name)).setText("新音柱");
        a.findViewById(R.id.tv_area).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extra_data",
                JSON.parseObject("{\"terminalGroupName\":\"一楼\"}", AreaInfo.TerminalGroupListBean.RecordsBean.class)));
        a.findViewById(R.id.btn_install).performClick();
        assertTrue(waitFor(() -> "安装成功".equals(ShadowToast.getTextOfLatestToast())));
        // The new device is found by terminal id 101 and must hold the typed name, group 2 for 一楼,
        // the SSID the device reported and the volume of 80 set on the bar.
        JsonObject d = server.store.find("devices", "terminalId", 101);
        assertEquals("新音柱 2 office 80", d.get("terminalName").getAsString() + " " + d.get("terminalGroupId") + " "
                + d.get("ssid").getAsString() + " " + d.get("volume"));
        // Right after the save the app asks the device for its activation status, and the activite
        // reply is what turns the status line to 设备已激活.
        assertEquals("{\"method\":\"getActiviteStatus\"}", ConnectTest.received());
        ConnectTest.reply("{\"method\":\"activite\"}");
        TextView status = a.findViewById(R.id.tv_status);
        assertTrue(waitFor(() -> "设备已激活".equals(status.getText().toString())));

        a.findViewById(R.id.btn_test).performClick();
        Intent test = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceTestActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra("isBluetoothTest", false));
        a.findViewById(R.id.tool_left).performClick();
        assertTrue(waitFor(() -> a.isFinishing()));
        // Leaving through the toolbar's left button finishes the screen and also closes the socket
        // to the device.
        assertFalse(ConnectTest.socket().isConnected());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServiceController<SocketServer> service = Robolectric.buildService(SocketServer.class).create();
        // D101 and terminal 101 address the device that was just installed, so a speech that
        // starts proves the saved record is usable.
        DeviceTestActivity t = Robolectric.buildActivity(DeviceTestActivity.class, new Intent().putExtra("deviceId", "D101").putExtra("terminalId", "101")).setup().get();
        t.findViewById(R.id.iv_speak).performClick();
        assertTrue(waitFor(() -> "停止喊话".equals(((TextView) t.findViewById(R.id.tv_speak)).getText().toString())));
        service.destroy();
    }
}
