/*
 * Loads one terminal's details by the int extra extra_data_id and shows them as label and value
 * lines in a single text view. text is package-visible and static so the edit screen can read the
 * same JSON fields the same way.
 */
package com.cymerex.app.ui.activity.device;

import android.os.Bundle;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.ui.activity.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;

/**
 * 设备详情：extra_data设备id，extra_data_id终端id，extra_position列表位置
 */
public class DeviceDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_device_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.str_device_details);
        findViewById(R.id.tool_left).setOnClickListener(v -> finish());
        Http.perform(Kalle.get(API.DEVICE_DETAILS).param("terminalId", getIntent().getIntExtra("extra_data_id", 0)),
                this, body -> showDetails(body.getAsJsonObject("data")));
    }

    /**
     * An absent key or a JSON null becomes an empty string. Gson's getAsString throws on an object
     * or an array, so only primitive fields should be read through here.
     */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void showDetails(JsonObject d) {
        // offineStatus 0 means offline and any other number means online. Any playType other than
        // None overrides this with working. A missing playType reads as an empty string, so it
        // also counts as working.
        String status = getString(d.get("offineStatus").getAsInt() == 0 ? R.string.str_offline : R.string.str_online);
        if (!"None".equals(text(d, "playType"))) {
            status = getString(R.string.str_working);
        }
        String[] values = {text(d, "terminalName"), text(d, "ssid"), text(d, "terminalTypeName"), status,
                text(d, "terminalGroupName"), text(d, "address"), text(d, "volume")};
        // Labels pair with values by position, so the resource array must list its labels in the
        // values order and hold no more than seven entries.
        String[] labels = getResources().getStringArray(R.array.device_detail_labels);
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < labels.length; i++) {
            content.append(labels[i]).append("：").append(values[i]).append('\n');
        }
        ((TextView) findViewById(R.id.tv_content)).setText(content.toString().trim());
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }
}
