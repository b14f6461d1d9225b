/*
 * Follows an edit of the first device from the tab. A blank name is refused with a toast, and an
 * area is chosen by feeding back the area picker's result. The saved name and area must then
 * appear both in the server store and in the tab's still-open list.
 */
package com.cymerex.app.device;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.mvp.model.DeviceInfo;
import com.cymerex.app.ui.activity.choose.ChooseAreaActivity;
import com.cymerex.app.ui.activity.device.EditDeviceActivity;
import com.cymerex.app.utils.JSON;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.cymerex.app.device.DeviceTabTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditDeviceTest extends ServerTestCase {

    @Test
    public void editRefusesAnEmptyNameThenSavesNameAndAreaAndTheTabShowsIt() {
        FragmentActivity tab = openTab();
        click(tab, R.id.rv, 0, R.id.tv_edit);
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("大厅音柱")));
        // A single space is enough to trigger the empty-name toast, so the name is checked after
        // trimming.
        name.setText(" ");
        edit.findViewById(R.id.tool_right).performClick();
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.tv_area).performClick();
        Intent choose = shadowOf(edit).getNextStartedActivity();
        assertEquals(ChooseAreaActivity.class.getName(), choose.getComponent().getClassName());
        // The picker never runs: its result is handed straight back with a record that holds only
        // the area name, and the save has to turn that into a group id.
        shadowOf(edit).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("extra_data",
                JSON.parseObject("{terminalGroupName:'二楼'}", AreaInfo.TerminalGroupListBean.RecordsBean.class)));
        name.setText("大厅音柱二");
        edit.findViewById(R.id.tool_right).performClick();
        assertTrue(waitFor(edit::isFinishing));
        JsonObject device = server.store.find("devices", "deviceId", "D0001");
        assertEquals("大厅音柱二", device.get("terminalName").getAsString());
        // Only the name 二楼 went in, yet the stored device holds group id 3, so the id comes from
        // that name and not from any id in the picker record.
        assertEquals(3, device.get("terminalGroupId").getAsInt());
        assertEquals("大厅音柱二", ((DeviceInfo) rows(tab, R.id.rv).get(0)).getTerminalName());
    }
}
