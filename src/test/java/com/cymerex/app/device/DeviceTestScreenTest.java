/*
 * Covers the device test screen, where speech is started. It shows the identity passed in its
 * intent and replaces the passed status with the live one. It refuses to speak to an offline
 * device. For an online device it starts a speech that the server records as an operation, and the
 * speech ends both when the user leaves with back and when the activity is destroyed. grant runs
 * before each test, so the login and the microphone permission are in place before any screen is
 * set up.
 */
package com.cymerex.app.device;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.server.SocketServer;
import com.cymerex.app.ui.activity.device.DeviceTestActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTestScreenTest extends ServerTestCase {

    @Before
    public void grant() {
        login("admin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void testScreenShowsTheDeviceAndItsLiveStatusAndRefusesToSpeakToItOffline() {
        // As the search screen opens it for 仓库号角, listed online a moment ago.
        Intent intent = new Intent().putExtra("deviceId", "D0003").putExtra("terminalId", "3").putExtra("terminalName", "仓库号角")
                .putExtra("terminalTypeName", "号角").putExtra("address", "一楼仓库").putExtra("deviceStatus", "在线").putExtra("volume", 60);
        DeviceTestActivity a = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup().get();
        TextView status = a.findViewById(R.id.tv_device_status);
        assertEquals("仓库号角 号角 一楼仓库", ((TextView) a.findViewById(R.id.tv_device_name)).getText() + " "
                + ((TextView) a.findViewById(R.id.tv_device_type)).getText() + " " + ((TextView) a.findViewById(R.id.tv_device_address)).getText());
        // The intent's 在线 is only a starting value, and the wait passes only once the live status
        // for D0003 has replaced it.
        assertTrue(waitFor(() -> "离线".equals(status.getText().toString())));
        a.findViewById(R.id.iv_speak).performClick();
        assertTrue(waitFor(() -> "设备已离线".equals(ShadowToast.getTextOfLatestToast())));
        // The label staying on 开始喊话 shows that no speech began after the refusal.
        assertEquals("开始喊话", ((TextView) a.findViewById(R.id.tv_speak)).getText().toString());
    }

    @Test
    public void speakingToAnOnlineDeviceStartsTheAudioServerSpeech() {
        // The socket service is created before the screen and destroyed only at the end, so it
        // exists for both speeches in this test.
        ServiceController<SocketServer> service = Robolectric.buildService(SocketServer.class).create();
        // As the search screen's 测试 opens it for 大厅音柱 (terminal 1).
        Intent intent = new Intent().putExtra("deviceId", "D0001").putExtra("terminalId", "1").putExtra("volume", 60);
        ActivityController<DeviceTestActivity> c = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup();
        DeviceTestActivity a = c.get();
        a.findViewById(R.id.iv_speak).performClick();
        assertTrue(waitFor(() -> "停止喊话".equals(((TextView) a.findViewById(R.id.tv_speak)).getText().toString())));
        JsonObject op = server.store.find("operations", "parentuuid", "u-admin");
        // One operation under parentuuid u-admin must carry the device id D0001 and the volume 60
        // from the intent, and the audio server must count exactly one admin in.
        assertEquals("D0001 60 1", op.get("deviceIds").getAsString() + " " + op.get("volume") + " " + server.audio.adminsIn());
        a.onBackPressed();
        assertTrue(waitFor(() -> server.store.find("operations", "parentuuid", "u-admin") == null));
        // A speech still on when the screen is destroyed (as by a rotation) ends too.
        a.findViewById(R.id.iv_speak).performClick();
        assertTrue(waitFor(() -> "停止喊话".equals(((TextView) a.findViewById(R.id.tv_speak)).getText().toString())));
        c.destroy();
        assertTrue(waitFor(() -> server.store.find("operations", "parentuuid", "u-admin") == null));
        service.destroy();
    }
}
