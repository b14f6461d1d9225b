/*
 * Before each test, logs in as admin and clears the static device and code selections of the text,
 * music and FM play screens, along with the music list's playing flag. It then creates the app's
 * SocketServer service and waits until the server's push endpoint counts one login. Helpers open
 * screens, click list rows, answer the device chooser with device D0001 and read the operations
 * held in the server store, which is how a test sees what a play, pause or stop sent.
 */
package com.cymerex.app.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.server.SocketServer;
import com.cymerex.app.ui.activity.broadcast.fm.FmPlayActivity;
import com.cymerex.app.ui.activity.broadcast.music.MusicPlayActivity;
import com.cymerex.app.ui.activity.broadcast.text.TextPlayActivity;
import com.cymerex.app.ui.activity.choose.ChooseDeviceActivity;
import com.cymerex.app.ui.fragment.broadcast.music.MusicListFragment;
import com.cymerex.app.utils.JSON;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logged in as admin, the app's SocketServer on the push socket, no device chosen yet. */
public abstract class BroadcastTestCase extends ServerTestCase {
    private ServiceController<SocketServer> service;

    @Before
    public void connectPush() {
        login("admin");
        // These statics outlive any activity, so a selection from an earlier test would otherwise
        // carry over.
        TextPlayActivity.deviceIds = MusicPlayActivity.deviceIds = FmPlayActivity.deviceIds = null;
        TextPlayActivity.codes = MusicPlayActivity.codes = FmPlayActivity.codes = null;
        MusicListFragment.isPlay = false;
        service = Robolectric.buildService(SocketServer.class).create();
        // A test begins only once the push connection is logged in.
        assertTrue(waitFor(() -> server.push.loggedIn() == 1));
    }

    @After
    public void disconnectPush() {
        service.destroy();
        // Waits for the push login count to drop to zero so the next test's count of one is its
        // own; the result is not asserted.
        waitFor(() -> server.push.loggedIn() == 0);
    }

    static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        // Null extras become an empty Bundle, and setup takes the activity through create, start
        // and resume.
        return Robolectric.buildActivity(cls, new Intent().putExtras(extras == null ? new Bundle() : extras)).setup().get();
    }

    /** Clicks the view id inside row position of the RecyclerView, once it is laid out. */
    static void clickRow(View root, int position, int id) {
        // When root is the RecyclerView itself, findViewById returns it; FmBroadcastTest passes it
        // that way.
        RecyclerView rv = root.findViewById(R.id.recycler_view);
        // Rows exist only after the adapter's data arrives and layout runs, so this polls for
        // them.
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        // An always-true condition makes waitFor idle the main looper exactly once.
        waitFor(() -> true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T> T seed(String kind, String key, Object value, Class<T> cls) {
        // Parses the store entry of that kind whose key equals value into cls.
        return JSON.parseObject(server.store.find(kind, key, value).toString(), cls);
    }

    /** Taps the device label and answers the chooser with device D0001, as ChooseDeviceActivity returns. */
    static void chooseDevice(Activity a) {
        click(a, R.id.tv_device_num);
        // Tapping the device label must have started ChooseDeviceActivity for a result.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseDeviceActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(seed("devices", "deviceId", "D0001", DeviceInfo.class));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_data", devices).putParcelableArrayListExtra("code", new ArrayList<>()));
    }

    /** The running operation of a source type (1 text, 2 music, 4 FM), or null. */
    static JsonObject operation(int sourceType) {
        JsonObject found = null;
        for (com.google.gson.JsonElement e : server.store.list("operations")) {
            // The last matching operation wins, and only operations with deviceIds count as
            // running.
            if (e.getAsJsonObject().get("sourceType").getAsInt() == sourceType && e.getAsJsonObject().has("deviceIds")) found = e.getAsJsonObject();
        }
        return found;
    }

    static boolean waitStatus(int sourceType, String status) {
        // Polls until the running operation of that source type exists and reports the given
        // status.
        return waitFor(() -> operation(sourceType) != null && operation(sourceType).get("playStatus").getAsString().equals(status));
    }
}
