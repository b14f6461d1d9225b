/*
 * Tests adding a device over Robolectric's Bluetooth shadows. Scanning a code or tapping a listed
 * device connects over RFCOMM, writes a getSSID request and opens the install screen for the
 * terminal the server reports. socket() reaches the device end: received() drains what the app
 * wrote so far, and reply() feeds bytes for the app to read. Scans are injected through
 * ScanCodeConnectFragment's static capture helper instead of a camera. open sets the adapter on
 * with CX-1001 bonded before the screen is built, so the screen sees that state from its first
 * look.
 */
package com.cymerex.app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.BluetoothWriteEvent;
import com.cymerex.app.ui.activity.device.DeviceConnectActivity;
import com.cymerex.app.ui.activity.device.DeviceInstallActivity;
import com.cymerex.app.ui.fragment.device.BluetoothConnectFragment;
import com.cymerex.app.ui.fragment.device.ScanCodeConnectFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectTest extends ServerTestCase {

    static BluetoothDevice device(String name, String address) {
        // The name is set on the shadow so the scanned code CX-1001 has a device with that name to
        // match.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }

    /** The add-device screen as the device tab opens it, Bluetooth on, the device CX-1001 paired. */
    static DeviceConnectActivity open(String tab) {
        Set<BluetoothDevice> paired = new HashSet<>();
        paired.add(device("CX-1001", "00:11:22:33:44:01"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        return Robolectric.buildActivity(DeviceConnectActivity.class, new Intent().putExtra("extra_data", tab)).setup().get();
    }

    /** The device's end of the RFCOMM link (Robolectric hands every connect the same socket). */
    static BluetoothSocket socket() throws Exception {
        // The address and UUID here are arbitrary; only the shared socket's streams are used.
        return device("x", "00:00:00:00:00:00").createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    static String received() throws Exception {
        InputStream in = shadowOf(socket()).getOutputStreamSink();
        // available() sizes the buffer to what has been written so far, and read returns how many
        // bytes it filled; with nothing written, reading into a zero-length array returns 0 and
        // the result is empty.
        byte[] b = new byte[in.available()];
        // Reading consumes the bytes, so a later call returns only what was written after this
        // one.
        return new String(b, 0, in.read(b), StandardCharsets.UTF_8);
    }

    static void reply(String json) throws Exception {
        OutputStream out = shadowOf(socket()).getInputStreamFeeder();
        // Bytes written here are what the app reads from its socket.
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** An admin scans CX-1001; returns the launch of the install screen. */
    static Intent scanAndConnect() throws Exception {
        login("admin");
        // Tab 1 is the one whose scan helper receives the code below; tab 2 is used for the
        // Bluetooth list.
        open("1");
        ScanCodeConnectFragment.mCaptureHelper.onScanned("CX-1001");
        // peek leaves the started intent in place, so it can still be taken after the request
        // check.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // A successful connect writes exactly one getSSID request before anything else.
        assertEquals("{\"method\":\"getSSID\"}", received());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void scannedDeviceWithPermissionIsConnectedAndTheInstallScreenOpens() throws Exception {
        Intent next = scanAndConnect();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceInstallActivity.class.getName(), next.getComponent().getClassName());
        // The terminal id and type name must match what the test server holds for CX-1001.
        assertEquals("101", next.getStringExtra("terminalId"));
        assertEquals("网络音柱", next.getStringExtra("terminalTypeName"));
    }

    @Test
    public void scanWithBluetoothOffTurnsItOnAndTheNextScanGoesOn() {
        login("admin");
        open("1");
        // Bluetooth is switched off after the screen is built, so the first scan must turn it on
        // and the second one goes through to the install screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ScanCodeConnectFragment.mCaptureHelper.onScanned("CX-1001");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ScanCodeConnectFragment.mCaptureHelper.onScanned("CX-1001");
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
    }

    @Test
    public void refusedPermissionShowsTheServersReason() {
        // user2 lacks install permission, and the dialog must show the reason the server gives.
        login("user2");
        open("1");
        ScanCodeConnectFragment.mCaptureHelper.onScanned("CX-1001");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("您不具备管理安装此设备的权限功能，请联系管理员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void deviceNotFoundByDiscoveryIsReported() {
        login("admin");
        DeviceConnectActivity activity = open("1");
        // With no bonded devices the app starts discovery, and finishing discovery without any
        // ACTION_FOUND makes it report the device as not found.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        ScanCodeConnectFragment.mCaptureHelper.onScanned("CX-1001");
        assertTrue(waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering()));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("未搜索到蓝牙设备，请检查设备是否在附近!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theTabsSwitchWhenOpenedWithoutExtrasAndARecreatedScreenKeepsOneFragmentOfItsTab() {
        login("admin");
        // Built without extras, the screen still switches to the Bluetooth tab.
        DeviceConnectActivity bare = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        click(bare, R.id.layout_bluetooth_connect);
        assertTrue(bare.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof BluetoothConnectFragment);
        ActivityController<DeviceConnectActivity> c = Robolectric.buildActivity(DeviceConnectActivity.class, new Intent().putExtra("extra_data", "1")).setup();
        click(c.get(), R.id.layout_bluetooth_connect);
        // After recreate, layout_fragment must hold only the Bluetooth fragment that was selected,
        // not a second copy.
        c.recreate();
        List<Fragment> shown = c.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof BluetoothConnectFragment);
    }

    @Test
    public void withoutBluetoothAScanIsDroppedAndTheTabsCanBeLeft() {
        login("admin");
        // With no adapter the scan is ignored, and destroying the screen must leave no broadcast
        // receiver registered.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<DeviceConnectActivity> c = Robolectric.buildActivity(DeviceConnectActivity.class, new Intent().putExtra("extra_data", "1")).setup();
        ScanCodeConnectFragment.mCaptureHelper.onScanned("CX-1001");
        click(c.get(), R.id.layout_bluetooth_connect);
        c.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void eachCommandReachesTheDeviceOnce() throws Exception {
        scanAndConnect();
        EventBus.getDefault().post(new BluetoothWriteEvent("updateTerminalVolume", 70));
        EventBus.getDefault().post(new BluetoothWriteEvent("getActiviteStatus", 0));
        // Both commands arrive back to back with no separator, each once and in posting order,
        // with the volume 70 nested under params.
        assertEquals("{\"method\":\"updateTerminalVolume\",\"params\":{\"volume\":70}}{\"method\":\"getActiviteStatus\"}", received());
    }

    @Test
    public void bluetoothTabListsPairedAndFoundDevicesAndATappedOneIsConnectedAndInstalledLikeAScannedOne() throws Exception {
        login("admin");
        DeviceConnectActivity activity = open("2");
        // The found CX-1002 joins the bonded CX-1001, giving two rows.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device("CX-1002", "00:11:22:33:44:02")));
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        // The list has no real size in the test, so it is laid out by hand before holders are
        // looked up, and again on each poll so the status reflects the latest bind.
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitFor(() -> {
            rv.layout(0, 0, 1000, 1000);
            TextView status = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_bluetooth_status);
            return "已连接".equals(status.getText().toString());
        }));
        TextView name = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_bluetooth_name);
        assertEquals("CX-1002", name.getText().toString());
        assertEquals("{\"method\":\"getSSID\"}", received());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tapped device leads to the same install screen as a scan, with terminal 102 for
        // CX-1002.
        assertEquals(DeviceInstallActivity.class.getName() + " 102", next.getComponent().getClassName() + " " + next.getStringExtra("terminalId"));
        EventBus.getDefault().post(new BluetoothWriteEvent("getActiviteStatus", 0));
        // The earlier received() consumed getSSID, so only the new command is read here.
        assertEquals("{\"method\":\"getActiviteStatus\"}", received());
    }
}
