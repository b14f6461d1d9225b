/*
 * Adds a new plan when no extra_data_id is given, and otherwise loads and edits that plan. The
 * dates array holds the start and end as yyyy-MM-dd text. setDates writes the array and both
 * labels, and pickDate parses the array back into picker fields, so every writer must keep that
 * format. save posts to the add or edit endpoint. On success it broadcasts AddPlanSuccessEvent or
 * UpPlanInfoEvent with the list position, then closes. canceller holds the latest request so that
 * backing out of the progress dialog can cancel it.
 */
package com.cymerex.app.ui.activity.task;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.event.AddPlanSuccessEvent;
import com.cymerex.app.event.UpPlanInfoEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.T;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 添加预案（无extra）或编辑预案（extra_data_id、extra_position）：名称、开始和结束日期
 */
public class EditPlanActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private TextView tvStartTime;
    private TextView tvEndTime;
    /**
     * Index 0 is the start date and index 1 the end date, both as yyyy-MM-dd strings.
     */
    private final String[] dates = new String[2];
    /**
     * Zero means add mode; any other value is the id of the plan being edited.
     */
    private int planId;
    private int position;
    private Canceller canceller;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_edit_plan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        planId = getIntent().getIntExtra("extra_data_id", 0);
        position = getIntent().getIntExtra("extra_position", 0);
        etName = findViewById(R.id.et_name);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        ((TextView) findViewById(R.id.tool_title)).setText(planId == 0 ? R.string.str_add_plan : R.string.str_edit_plan);
        ((TextView) findViewById(R.id.tool_right_text)).setText(R.string.str_plan_save);
        for (int id : new int[]{R.id.tool_left, R.id.tool_right_text, R.id.tv_start_time, R.id.tv_end_time}) {
            findViewById(id).setOnClickListener(this);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Both dates start as today, so pickDate always has a parsable value, even before the
        // detail request returns in edit mode.
        setDates(today, today);
        if (planId != 0) {
            canceller = Http.load(Kalle.get(API.PLAN_DETAILS).param("taskPlanId", planId), this, data -> {
                PlanInfo info = JSON.parseObject(data.toString(), PlanInfo.class);
                etName.setText(info.getTaskPlanName());
                // The server dates replace the defaults; pickDate later splits them on "-", so
                // they must come in yyyy-MM-dd form.
                setDates(info.getStartTime(), info.getEndTime());
            });
        }
    }

    private void setDates(String start, String end) {
        dates[0] = start;
        dates[1] = end;
        tvStartTime.setText(getString(R.string.str_plan_start_date) + start);
        tvEndTime.setText(getString(R.string.str_plan_end_date) + end);
    }

    private void pickDate(int index) {
        // The text splits into year, month and day parts, and the month part minus one is passed
        // on because DatePickerDialog counts months from zero.
        String[] ymd = dates[index].split("-");
        new DatePickerDialog(this, (picker, y, m, d) -> {
            // The picker's zero-based month gets 1 added back, and each part is zero-padded, so
            // month index 2 and day 5 are written as -03-05.
            dates[index] = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d);
            setDates(dates[0], dates[1]);
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
    }

    private void save() {
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            T.s(R.string.str_input_plan_name);
            return;
        }
        // In edit mode the plan id is added so the server updates that plan; the name and both
        // dates are sent in either mode.
        Request request = planId == 0 ? Kalle.post(API.ADD_PLAN) : Kalle.post(API.EDIT_PLAN).param("taskPlanId", planId);
        canceller = Http.load(request.param("taskPlanName", name).param("startTime", dates[0])
                .param("endTime", dates[1]), this, data -> {
            // PlanDetailsActivity subscribes to UpPlanInfoEvent and refreshes its labels from
            // these values without reloading.
            EventBus.getDefault().post(planId == 0 ? new AddPlanSuccessEvent()
                    : new UpPlanInfoEvent(planId, position, name, dates[0], dates[1]));
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_left:
                finish();
                break;
            case R.id.tool_right_text:
                save();
                break;
            case R.id.tv_start_time:
                pickDate(0);
                break;
            case R.id.tv_end_time:
                pickDate(1);
                break;
        }
    }

    @Override
    protected void onProDialogBack() {
        super.onProDialogBack();
        // Cancels whichever request was started last, the detail load or the save.
        canceller.cancel();
    }
}
