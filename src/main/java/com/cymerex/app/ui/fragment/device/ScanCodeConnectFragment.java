/*
 * Turns a scanned QR text into a Bluetooth device name and asks the presenter whether the user may
 * install that device. If so, it connects through BluetoothChatService, first to a matching device
 * from getDevices() and otherwise to one found by discovery. Connection progress comes back as
 * messages on mHandler, and the progress dialog doubles as the "still working" flag: scans,
 * retries and the not-found dialog all check it. While the fragment's tab shows, replies from the
 * device are reposted as sticky BluetoothReadEvents and speak, volume and status events are
 * written to the link as JSON. initView registers the EventBus subscriber and the discovery
 * receiver, and onDestroyView must undo both.
 */
package com.cymerex.app.ui.fragment.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.cymerex.app.R;
import com.cymerex.app.event.BluetoothReadEvent;
import com.cymerex.app.event.BluetoothWriteEvent;
import com.cymerex.app.event.CloseBluetoothConnectEvent;
import com.cymerex.app.event.SendDataBluetoothSpeakEvent;
import com.cymerex.app.event.StartBluetoothSpeakEvent;
import com.cymerex.app.event.StopBluetoothSpeakEvent;
import com.cymerex.app.event.UpDataVolumeBluetoothSpeakEvent;
import com.cymerex.app.mvp.contract.device.DeviceInstallPermissionContract;
import com.cymerex.app.mvp.presenter.device.DeviceInstallPermissionPresenter;
import com.cymerex.app.ui.activity.device.DeviceConnectActivity;
import com.cymerex.app.ui.activity.device.DeviceInstallActivity;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.BluetoothChatService;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.L;
import com.cymerex.app.utils.T;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

import java.util.Collection;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a scanned QR text into a Bluetooth device name, checks install permission for it, then
 * connects through bonded devices or discovery. Once the link reaches state 3 it sends getSSID and
 * opens DeviceInstallActivity. It also forwards speak and volume events over the link while
 * DeviceConnectActivity.isShowScan is set. BluetoothConnectFragment, the Bluetooth tab, is this
 * fragment with a device list in place of the camera (its layout has no camera views).
 */
public class ScanCodeConnectFragment extends BaseFragment implements OnCaptureCallback, DeviceInstallPermissionContract.View {

    /**
     * Static, so whichever instance last ran initUi owns it; onResume, onPause and onDestroyView
     * drive it only when surfaceView was bound.
     */
    public static CaptureHelper mCaptureHelper;
    /**
     * These three bindings may be absent from the layout, so each stays null there and every use
     * is guarded by the surfaceView check.
     */
    @Nullable
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @Nullable
    @BindView(R.id.viewfinderView)
    ViewfinderView viewfinderView;
    @Nullable
    @BindView(R.id.ivFlash)
    ImageView ivTorch;
    private Activity activity;
    /**
     * Created with this fragment as its view, so the permission answer comes back through
     * deviceInstallPermission, disProgress or showProgress.
     */
    private DeviceInstallPermissionPresenter presenter = new DeviceInstallPermissionPresenter(this);
    /**
     * Holds the latest scanned text, which getPairedBluetoothDevices and the discovery receiver
     * compare exactly (case-sensitive) with device names.
     */
    private String bleName = "";

    //蓝牙连接状态
    private boolean isConnecting = false, isConnect = false;
    // 定义蓝牙适配器
    private BluetoothAdapter mBluetoothAdapter = null;
    // 蓝牙聊天服务
    private BluetoothChatService mChatService = null;
    // 连接的设备的名称
    private String mConnectedDeviceName = null;

    /**
     * Cleared when discovery for the scanned name starts and set as soon as a connect attempt
     * starts, not when it succeeds. If it is still false when discovery finishes, the not-found
     * dialog is shown.
     */
    private boolean isFindDevice = true;
    /**
     * Both come from the permission answer and are passed as extras to DeviceInstallActivity.
     */
    private String terminalTypeName = "";
    private String terminalId;

    //定义重连次数
    private int reconnectTimes = 20;
    //已重连次数
    private int numberOfRetries = 0;

    /**
     * Receives the service's messages on the looper of the thread that built the fragment: what 1
     * is a state change (state in arg1), 2 read bytes (count in arg1), 3 written bytes, 4 the
     * device name in the data bundle.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { // 在主线程里面更新UI
                case 1:
                    // 连接状态变化
                    onConnectState(msg.arg1);
                    // Each report of state 0 or 1 queues another retry run 2000 ms later, so
                    // reconnects keep going until state 3 arrives or the runnable gives up.
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            // 未连接，稍后重试
                            mHandler.postDelayed(runnable, 2000);
                            break;
                        // The getSSID request goes out before the install screen opens; its
                        // responseSSID reply comes back through case 2 and readMsg as a sticky
                        // event, so that screen can still receive it after it subscribes.
                        case 3:
                            //连接成功
                            dismissProgressDialog();
                            T.s("连接成功");
                            JSONObject object = new JSONObject();
                            try {
                                object.put("method", "getSSID");
                                mChatService.write(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            startActivity(new Intent(getActivity(), DeviceInstallActivity.class)
                                    .putExtra("bleDevice", mChatService.getDevice())
                                    .putExtra("terminalTypeName", terminalTypeName)
                                    .putExtra("terminalId", terminalId)
                                    .putExtra("isBluetoothTest", true)
                            );


                            break;
                    }
                    break;
                case 4:
                    // 保存连接设备的名字
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    break;

                case 3:
                    byte[] writeBuf = (byte[]) msg.obj;
                    // Decoded with the platform default charset and used only for the log.
                    String writeMessage = new String(writeBuf);
                    L.i("蓝牙发送数据：" + writeMessage);
                    break;
                case 2:

                    byte[] readBuf = (byte[]) msg.obj;
                    // 解析收到的蓝牙数据
                    userExecuteReadMsg(msg.arg1, readBuf);

                    break;
                default:
                    break;
            }
        }

        private void userExecuteReadMsg(int length, byte[] readBuf) {
            // Only the first length bytes are decoded: if the service reports 20 bytes in a larger
            // buffer, only those 20 become text.
            String readMessage = new String(readBuf, 0, length);
            readMsg(readMessage);
            L.i("蓝牙接收数据：" + readMessage);
        }
    };
    /**
     * Retries only while the progress dialog still shows. numberOfRetries runs from 0 to 19, so
     * there are 20 reconnects, and the 21st run stops the service, hides the dialog and resets the
     * counter. When the dialog has already gone, it drops pending runs and stops the service.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mChatService != null && getProgressDialog().isShowing()) {

                if (numberOfRetries < reconnectTimes) {

                    // Logs the count before it is incremented, so the first retry logs 0.
                    L.i("连接设备蓝牙失败，重试第" + numberOfRetries + "次");
                    mChatService.connect(mChatService.getDevice(), true);
                    numberOfRetries++;
                } else {
                    T.s("连接设备蓝牙失败，请重试!");
                    L.i("连接设备蓝牙失败，请重试!");
                    mChatService.stop();
                    dismissProgressDialog();
                    numberOfRetries = 0;
                }
            } else {
                mHandler.removeCallbacks(runnable);
                mChatService.stop();
            }
        }
    };

    /**
     * 解析接收的数据并发送事件
     *
     * @param s
     */
    private void readMsg(String s) {
        // Each read chunk must be one whole JSON object; if a chunk holds only part of an object
        // or several objects, it throws, the exception is printed and the chunk is dropped.
        try {
            JSONObject jsonObject = new JSONObject(s);

            // responseSSID is reposted only when ssid, volume, terminalType and terminalTypeName
            // are all present and non-null; a volume or terminalType that is not numeric makes
            // getInt throw, and the reply is dropped.
            if (!jsonObject.isNull("method") && jsonObject.getString("method").equals("responseSSID")) {
                if (!jsonObject.isNull("ssid") && !jsonObject.isNull("volume") && !jsonObject.isNull("terminalType")
                        &&  !jsonObject.isNull("terminalTypeName") ) {

                    EventBus.getDefault().postSticky(new BluetoothReadEvent(jsonObject.getString("method"), jsonObject.getString("ssid"),
                            jsonObject.getInt("volume"),jsonObject.getInt("terminalType"),jsonObject.getString("terminalTypeName")));
                }
            }else if (!jsonObject.isNull("method") && jsonObject.getString("method").equals("activite")) {
                // An activite reply carries only its method name.
                EventBus.getDefault().postSticky(new BluetoothReadEvent(jsonObject.getString("method")));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Cached because the receiver registration, its removal in onDestroyView and the back
        // button all use it.
        activity = getActivity();
        EventBus.getDefault().register(this);

        initUi();
        // Only registers the discovery receiver; discovery itself starts in startScanBluetooth
        // after a permitted scan.
        startDiscovery();
        initBluetooth();
    }

    /** The camera; the Bluetooth tab sets up its device list instead. */
    protected void initUi() {
        ivTorch.setVisibility(View.INVISIBLE);

        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivTorch);
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
        // With continuous scanning on, results keep arriving while the camera runs, which is why
        // onResultCallback drops them while the dialog shows.
        mCaptureHelper.vibrate(false)
                .fullScreenScan(true)//全屏扫码
                .supportVerticalCode(true)// 支持扫垂直条码
                .supportLuminanceInvert(true)//是否支持识别反色码（黑白反色的码）
                .tooDarkLux(1001.0F)
                .continuousScan(true);//连扫

    }

    private void initBluetooth() {
        // On a device without Bluetooth, mChatService stays null, and the event handlers, the
        // retry runnable's first check and the scan callback all test for that.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 如果没有蓝牙，提醒用户
        if (mBluetoothAdapter == null) {
            T.s("Bluetooth is not available");
            return;
        }
        // 确认蓝牙是打开的，如果没有则直接开启
        if (!mBluetoothAdapter.isEnabled()) {
            L.i("请求开启蓝牙");
            // enable() only requests that the adapter turn on; the service is created whether or
            // not that has happened yet.
            mBluetoothAdapter.enable();
        }
        // 初始化BluetoothChatService进行蓝牙连接
        mChatService = new BluetoothChatService(getActivity(), mHandler);
    }


    public void startScanBluetooth() {
        // Cleared before discovery so that, unless a matching device makes the receiver start a
        // connect, ACTION_DISCOVERY_FINISHED shows the not-found dialog.
        isFindDevice = false;
        // 如果我们已经在寻找一个设备,请停止搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // 请求设备发现蓝牙设备通信
        mBluetoothAdapter.startDiscovery();


    }

    private void startDiscovery() {
        // 为发现注册广播
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // 注册广播。搜索完成发现时注册
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Must be matched by disDiscovery; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        activity.registerReceiver(receiver, filter);

    }

    private void disDiscovery() {
        // 注销发现广播
        activity.unregisterReceiver(receiver);
    }

    // 在已配对的蓝牙设备中查找并连接目标设备
    public boolean getPairedBluetoothDevices() {
        // Returns true on the first device of getDevices() whose name equals bleName, provided the service
        // exists. If the service is already in state 3 with that device, it skips connecting and
        // opens the install screen. A false result makes the caller start discovery.
        Collection<BluetoothDevice> pairedDevices = getDevices();

        // 如果有匹配设备，获取每个设备
        if (pairedDevices.size() > 0) {
            // 循环遍历所有的设备列表
            for (BluetoothDevice device : pairedDevices) {
                // A device whose name cannot be read yields null here and is skipped by the next
                // check.
                L.i("已配对蓝牙设备：" + device.getName());

                if (device.getName() != null && bleName.equals(device.getName())) {

                    // With no service, the loop goes on to the other devices and the method ends
                    // up returning false.
                    if (mChatService != null) {
                        // Same device as the service already holds: in state 3 it reuses the open
                        // link; in any other state it reconnects.
                        if (mChatService.getDevice() != null && mChatService.getDevice().equals(device)) {
                            // 已连接
                            if (mChatService.getState() == 3) {
                                dismissProgressDialog();
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("method", "getSSID");
                                    mChatService.write(object.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Set so that a discovery finishing later does not show the
                                // not-found dialog.
                                isFindDevice = true;
                                dismissProgressDialog();
                                startActivity(new Intent(getActivity(), DeviceInstallActivity.class)
                                        .putExtra("bleDevice", mChatService.getDevice())
                                        .putExtra("terminalTypeName", terminalTypeName)
                                        .putExtra("terminalId", terminalId)
                                        .putExtra("isBluetoothTest", true)
                                );
                            } else {

                                isFindDevice = true;
                                mChatService.connect(device, true);
                            }
                        } else {
                            isFindDevice = true;
                            mChatService.connect(device, true);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Where a scanned name is looked for before discovery: the paired devices. */
    protected Collection<BluetoothDevice> getDevices() {
        // Called only after onResultCallback has checked that the adapter exists and is enabled.
        return mBluetoothAdapter.getBondedDevices();
    }

    /** Each connection state the service reports (the Bluetooth tab marks its connected row). */
    protected void onConnectState(int state) {
    }

    /** The Bluetooth events are relayed while this fragment's tab shows: here the scan tab. */
    protected boolean isShowTab() {
        return DeviceConnectActivity.isShowScan;
    }

    private void showDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("扫码安装")
                .setMessage("您不具备管理安装此设备的权限功能，请联系管理员")
                .setPositiveButton("关闭", null)
                .show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // mCaptureHelper exists only when initUi built it, and that needs the camera views, so
        // surfaceView stands in for both.
        if (surfaceView != null) mCaptureHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (surfaceView != null) mCaptureHelper.onPause();
    }

    @Override
    public void onDestroyView() {
        // The camera helper is released before the base class tears the view down.
        if (surfaceView != null) mCaptureHelper.onDestroy();
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            // Removing the callback does not stop state messages already queued in mHandler; one
            // of them can post the runnable again, and with the counter at its limit that run
            // takes the give-up branch.
            numberOfRetries = reconnectTimes;
            mHandler.removeCallbacks(runnable);
        }
        // No service exists on a device without Bluetooth; the receiver is unregistered all the same.
        if (mChatService != null) mChatService.stop();
        disDiscovery();
        // Only a request; the runtime may ignore it.
        System.gc();
    }


    /**
     * Runs on the main thread and writes start, encodeType and volume as one JSON message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartBluetoothSpeakEvent event) {
        // Forwards only while this fragment's tab shows.
        if (mChatService != null && isShowTab()) {
            JSONObject object = new JSONObject();
            try {
                object.put("method", event.method);
                object.put("encodeType", event.encodeType);
                object.put("volume", event.volume);
                mChatService.write(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopBluetoothSpeakEvent event) {
        if (mChatService != null && isShowTab()) {
            JSONObject object = new JSONObject();
            try {
                object.put("method", event.method);
                mChatService.write(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * BACKGROUND mode runs this off the main thread when the event is posted from the main thread,
     * and on the posting thread otherwise, so the write may happen on either.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(SendDataBluetoothSpeakEvent event) {
        if (mChatService != null && isShowTab()) {

            JSONObject object = new JSONObject();
            try {
                // Carries both a formatted date and epoch milliseconds alongside the payload.
                object.put("date", DateUtils.dateToStr2(new Date()));
                object.put("time", System.currentTimeMillis());
                object.put("method", event.method);
                object.put("data", event.data);

                mChatService.write(object.toString());
                L.i("发送语音数据 蓝牙口播:" + "dataLength=" + object.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpDataVolumeBluetoothSpeakEvent event) {
        if (mChatService != null && isShowTab()) {
            JSONObject object = new JSONObject();
            try {
                object.put("method", event.method);
                object.put("volume", event.volume);
                mChatService.write(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stops the link even while another tab shows, unlike the other handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseBluetoothConnectEvent event) {

        if (mChatService != null) {
            mChatService.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BluetoothWriteEvent event) {
        if (mChatService != null && isShowTab()) {
            JSONObject object = new JSONObject();
            try {
                // Every method other than updateTerminalVolume is sent as getActiviteStatus; a
                // volume update goes out as
                // {"method":"updateTerminalVolume","params":{"volume":v}}.
                if (event.method.equals("updateTerminalVolume")) {
                    object.put("method", "updateTerminalVolume");

                    JSONObject params = new JSONObject();
                    params.put("volume", event.volume);

                    object.put("params", params);
                } else {
                    object.put("method", "getActiviteStatus");
                }
                mChatService.write(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onResultCallback(String result) {
        L.i("二维码扫描结果：" + result);

        // 正在处理上一次结果时忽略
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            return true;
        }

        // While a confirm dialog is pending, scans are ignored, and so they are on a device
        // without Bluetooth (initBluetooth told the user so).
        if (isShowDialog || mBluetoothAdapter == null) {
            return true;
        }

        // Shown before the lookup; it stays up until the permission is denied, the presenter calls
        // disProgress, the link reaches state 3, the retries run out or discovery finds nothing.
        showProgressDialog();
        L.i("二维码扫描结果2：" + isShowDialog);

        // bleName is set before the permission result, which reads it.
        bleName = result;
        // When Bluetooth is off, this scan only requests enabling; no permission query is made for
        // it, and the dialog goes so that the next scan is taken.
        if (!mBluetoothAdapter.isEnabled()) {
            L.i("请求开启蓝牙");
            mBluetoothAdapter.enable();
            dismissProgressDialog();
            return true;
        } else {

            //查询权限
            presenter.getDeviceInstallPermission(result, 0);
        }

        // Every path reports the result as handled.
        return true;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_scan_login;
    }

    /**
     * Left empty because onResultCallback already shows the progress dialog before the request.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void deviceInstallPermission(boolean userStatus, String terminalTypeName, String terminalId, int requestType) {
        if (userStatus) {
            this.terminalId = terminalId;
            this.terminalTypeName = terminalTypeName;
            // Discovery is tried only when no matching device from getDevices() led to a connect.
            if (!getPairedBluetoothDevices()) {
                startScanBluetooth();
            }

        } else {
            setShowDialog(true);
            showConfirmDialog(terminalTypeName);
            dismissProgressDialog();

        }
    }

    /**
     * The presenter calls this to hide the dialog that onResultCallback showed.
     */
    @Override
    public void disProgress() {
        dismissProgressDialog();
    }


    @Optional
    @OnClick(R.id.tool_left)
    public void onViewClicked() {
        // Finishes the host activity; @Optional lets layouts without tool_left bind without
        // failing.
        activity.finish();
    }

    // 蓝牙扫描连接
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        // Registered without a handler, so it runs on the main thread, alongside mHandler.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从意图获取蓝牙设备对象
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 读取信号强度
                Bundle b = intent.getExtras();
                b.getShort(BluetoothDevice.EXTRA_RSSI);

                String deviceName = device.getName();
                device.getBondState();
                L.i("搜索蓝牙设备：" + device.getName());
                // Found devices are ignored while the fragment is hidden, so only a shown fragment
                // connects.
                if (isHidden()) {
                    return;
                }
                // Same three-way choice as in getPairedBluetoothDevices: reuse an open link,
                // reconnect the device the service holds, or connect the new one.
                if (device.getName() != null && bleName.equals(deviceName) && mChatService != null) {

                    if (mChatService.getDevice() != null && mChatService.getDevice().equals(device)) {
                        // 已连接
                        if (mChatService.getState() == 3) {
                            dismissProgressDialog();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("method", "getSSID");
                                mChatService.write(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            isFindDevice = true;
                            dismissProgressDialog();
                            startActivity(new Intent(getActivity(), DeviceInstallActivity.class)
                                    .putExtra("bleDevice", mChatService.getDevice())
                                    .putExtra("terminalTypeName", terminalTypeName)
                                    .putExtra("terminalId", terminalId)
                                    .putExtra("isBluetoothTest", true)
                            );

                        } else {

                            isFindDevice = true;
                            mChatService.connect(device, true);
                        }
                    } else {
                        isFindDevice = true;
                        mChatService.connect(device, true);
                    }

                }


            } else if (!action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    && BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // isFindDevice is still false only if no found device led to a connect during this
                // discovery.
                if (!isFindDevice) {
                    setShowDialog(true);
                    showConfirmDialog("未搜索到蓝牙设备，请检查设备是否在附近!");

                    dismissProgressDialog();

                }

            }
        }
    };

}
