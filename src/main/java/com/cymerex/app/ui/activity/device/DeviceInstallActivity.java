/*
 * Drives the install of a device that is already connected over Bluetooth. The screen and the
 * Bluetooth side talk only through EventBus: writes go out as BluetoothWriteEvent, and replies
 * come back as sticky BluetoothReadEvent. A responseSSID reply fills the SSID, type and volume.
 * install posts the form to the server, stores the returned deviceId, then asks the device for its
 * activation state, whose reply updates the status text. Leaving by back or by the toolbar posts
 * the event that closes the connection.
 */
package com.cymerex.app.ui.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cymerex.app.R;
import com.cymerex.app.event.BluetoothReadEvent;
import com.cymerex.app.event.BluetoothWriteEvent;
import com.cymerex.app.event.CloseBluetoothConnectEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.choose.ChooseAreaActivity;
import com.cymerex.app.utils.T;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙连接后安装设备：显示设备回报的SSID、音量、类型，设音量，填名称和区域后安装到服务器，再问设备是否已激活；
 * 可打开蓝牙测试，退出时断开蓝牙。extras: bleDevice, terminalTypeName, terminalId, isBluetoothTest
 */
public class DeviceInstallActivity extends BaseActivity {
    private static final int REQUEST_AREA = 1;
    private TextView tvType, tvSsid, tvArea, tvStatus;
    private EditText etName;
    private SeekBar seekBar;
    /**
     * deviceId stays empty until install succeeds, so the test screen receives an empty id if it
     * is opened before that.
     */
    private String ssid = "", terminalTypeName, deviceId = "";

    @Override
    public int getLayoutResource() {
        return R.layout.activity_device_install;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.str_device_install);
        // The toolbar goes through onBackPressed so that this exit also closes the Bluetooth
        // connection.
        findViewById(R.id.tool_left).setOnClickListener(v -> onBackPressed());
        tvType = findViewById(R.id.tv_device_type);
        tvSsid = findViewById(R.id.tv_device_sn);
        tvArea = findViewById(R.id.tv_area);
        tvStatus = findViewById(R.id.tv_status);
        etName = findViewById(R.id.et_name);
        seekBar = findViewById(R.id.seek_bar);
        terminalTypeName = getIntent().getStringExtra("terminalTypeName");
        tvType.setText(getString(R.string.str_format_device_type, terminalTypeName));
        tvArea.setOnClickListener(v -> openActivityForResult(ChooseAreaActivity.class, REQUEST_AREA));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Volume is written only when the user lets go, not on every progress step.
                EventBus.getDefault().post(new BluetoothWriteEvent("updateTerminalVolume", bar.getProgress()));
            }
        });
        findViewById(R.id.btn_install).setOnClickListener(v -> install());
        findViewById(R.id.btn_test).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBluetoothTest", true);
            bundle.putString("deviceId", deviceId);
            // terminalId is read here as a String extra, the same way install reads it.
            bundle.putString("terminalId", getIntent().getStringExtra("terminalId"));
            bundle.putString("terminalName", etName.getText().toString());
            bundle.putString("terminalTypeName", terminalTypeName);
            bundle.putString("ssid", ssid);
            bundle.putInt("volume", seekBar.getProgress());
            bundle.putString("deviceStatus", getString(R.string.str_connected));
            openActivity(DeviceTestActivity.class, bundle);
        });
    }

    /**
     * 设备的回复：responseSSID带SSID、音量、类型；activite表示已激活
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BluetoothReadEvent event) {
        // The reply is removed so a later registration does not receive this stale reply again.
        EventBus.getDefault().removeStickyEvent(event);
        if ("activite".equals(event.method)) {
            tvStatus.setText(R.string.str_device_activated);
            return;
        }
        ssid = event.ssid;
        terminalTypeName = event.terminalTypeName;
        tvSsid.setText(getString(R.string.str_format_ssid, ssid));
        tvType.setText(getString(R.string.str_format_device_type, terminalTypeName));
        // A setProgress call made in code does not call onStopTrackingTouch, so the volume the
        // device reports is not written back to it.
        seekBar.setProgress(event.volume);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AREA && resultCode == RESULT_OK && data != null) {
            // Only the area name is kept. install sends whatever tvArea shows as
            // terminalGroupName.
            tvArea.setText(((AreaInfo.TerminalGroupListBean.RecordsBean) data.getSerializableExtra("extra_data")).getTerminalGroupName());
        }
    }

    private void install() {
        Http.perform(Kalle.post(API.INSTALL_DEVICE).param("terminalId", getIntent().getStringExtra("terminalId"))
                .param("terminalName", etName.getText().toString()).param("terminalGroupName", tvArea.getText().toString())
                .param("ssid", ssid).param("volume", seekBar.getProgress()), this, body -> {
            deviceId = body.getAsJsonObject("data").get("deviceId").getAsString();
            T.s(R.string.str_install_success);
            // The activation reply comes back as a BluetoothReadEvent with method activite, which
            // onMessageEvent turns into the activated status.
            EventBus.getDefault().post(new BluetoothWriteEvent("getActiviteStatus", 0));
        });
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new CloseBluetoothConnectEvent());
        super.onBackPressed();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }
}
