/*
 * Edits a terminal's name and area. It loads the current details, lets the user type a name and
 * pick an area through ChooseAreaActivity, and posts both to the server. On success it posts
 * UpDeviceInfoEvent with the list position and the saved values, so the list screen can update
 * that row, and then closes.
 */
package com.cymerex.app.ui.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cymerex.app.R;
import com.cymerex.app.event.UpDeviceInfoEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.activity.choose.ChooseAreaActivity;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑设备名称和区域：extra_data_id终端id，extra_position列表位置；保存后发UpDeviceInfoEvent
 */
public class EditDeviceActivity extends BaseActivity {
    private static final int REQUEST_AREA = 1001;
    private EditText etName;
    private TextView tvArea;
    /**
     * Holds the loaded details and stays null until that request succeeds. save depends on it for
     * terminalId and for the values carried in the event.
     */
    private JsonObject device;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_edit_device;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.str_edit_device);
        ((TextView) findViewById(R.id.tool_right)).setText(R.string.str_save);
        findViewById(R.id.tool_left).setOnClickListener(v -> finish());
        findViewById(R.id.tool_right).setOnClickListener(v -> save());
        etName = findViewById(R.id.et_name);
        tvArea = findViewById(R.id.tv_area);
        // The picked area comes back in onActivityResult as an extra_data RecordsBean, and only
        // its name is shown and later saved.
        tvArea.setOnClickListener(v -> openActivityForResult(ChooseAreaActivity.class, REQUEST_AREA));
        Http.perform(Kalle.get(API.DEVICE_DETAILS).param("terminalId", getIntent().getIntExtra("extra_data_id", 0)),
                this, body -> {
                    device = body.getAsJsonObject("data");
                    etName.setText(DeviceDetailsActivity.text(device, "terminalName"));
                    tvArea.setText(DeviceDetailsActivity.text(device, "terminalGroupName"));
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AREA && resultCode == RESULT_OK && data != null) {
            AreaInfo.TerminalGroupListBean.RecordsBean area = (AreaInfo.TerminalGroupListBean.RecordsBean) data.getSerializableExtra("extra_data");
            tvArea.setText(area.getTerminalGroupName());
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces is rejected too.
        if (name.isEmpty()) {
            T.s(R.string.str_device_name_can_not_be_empty);
            return;
        }
        // A save tapped before the details have loaded is silently ignored.
        if (device == null) {
            return;
        }
        // terminalId is taken from the loaded details, not from the intent extra.
        Http.perform(Kalle.post(API.EDIT_DEVICE).param("terminalId", device.get("terminalId").getAsInt())
                .param("terminalName", name).param("terminalGroupName", tvArea.getText().toString()), this, body -> {
            // extra_position defaults to 0 when it is absent. The event carries the new name
            // together with the loaded deviceId, type and SSID, but not the area.
            EventBus.getDefault().post(new UpDeviceInfoEvent(getIntent().getIntExtra("extra_position", 0),
                    DeviceDetailsActivity.text(device, "deviceId"), name,
                    DeviceDetailsActivity.text(device, "terminalTypeName"), DeviceDetailsActivity.text(device, "ssid")));
            finish();
        });
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }
}
