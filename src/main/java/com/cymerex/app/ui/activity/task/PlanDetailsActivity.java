/*
 * Loads one plan's name, dates and status, and shows the edit and delete controls only when
 * extra_data marks the plan as the user's own. Editing opens EditPlanActivity with the same id and
 * position. When that screen saves, it posts UpPlanInfoEvent, which this screen receives through
 * its EventBus registration and applies to its labels without reloading. Deleting asks for
 * confirmation, posts DelPlanInfoEvent with the id and position, and then closes.
 */
package com.cymerex.app.ui.activity.task;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.event.DelPlanInfoEvent;
import com.cymerex.app.event.UpPlanInfoEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.JSON;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预案详情（extra_data 是否本人的预案、extra_data_id、extra_position）；本人可编辑、删除
 */
public class PlanDetailsActivity extends BaseActivity implements View.OnClickListener {
    private int planId;
    private int position;
    private Canceller canceller;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_plan_details;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // This registration is what lets onMessageEvent receive UpPlanInfoEvent from
        // EditPlanActivity.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        planId = getIntent().getIntExtra("extra_data_id", 0);
        position = getIntent().getIntExtra("extra_position", 0);
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.str_plan_details);
        findViewById(R.id.layout_owner).setVisibility(getIntent().getBooleanExtra("extra_data", false) ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.tool_left, R.id.tv_edit, R.id.tv_delete}) {
            findViewById(id).setOnClickListener(this);
        }
        // canceller first holds this load and is later replaced by the delete request.
        canceller = Http.load(Kalle.get(API.PLAN_DETAILS).param("taskPlanId", planId), this, data -> {
            PlanInfo info = JSON.parseObject(data.toString(), PlanInfo.class);
            // The status value indexes arr_plan_status directly, so status 0 shows the first
            // entry.
            show(info.getTaskPlanName(), info.getStartTime(), info.getEndTime());
            ((TextView) findViewById(R.id.tv_status)).setText(getResources().getStringArray(R.array.arr_plan_status)[info.getTaskPlanStatus()]);
        });
    }

    private void show(String name, String start, String end) {
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_start_time)).setText(getString(R.string.str_plan_start_date) + start);
        ((TextView) findViewById(R.id.tv_end_time)).setText(getString(R.string.str_plan_end_date) + end);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpPlanInfoEvent event) {
        // Events for other plans are ignored; the status row is left alone because the event
        // carries no status.
        if (event.planId == planId) {
            show(event.name, event.startTime, event.endTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_left:
                finish();
                break;
            case R.id.tv_edit:
                Bundle bundle = new Bundle();
                bundle.putInt("extra_data_id", planId);
                bundle.putInt("extra_position", position);
                openActivity(EditPlanActivity.class, bundle);
                break;
            case R.id.tv_delete:
                DialogUtils.showConfirmDialog(this, R.string.str_dialog_tip, R.string.str_delete_plan_warning, () -> {
                    // The delete runs only after the user confirms, and the new canceller lets
                    // back on the progress dialog cancel it.
                    canceller = Http.load(Kalle.post(API.DELETE_PLAN).param("taskPlanId", planId), this, data -> {
                        EventBus.getDefault().post(new DelPlanInfoEvent(planId, position));
                        finish();
                    });
                });
                break;
        }
    }

    @Override
    protected void onProDialogBack() {
        super.onProDialogBack();
        // Cancels the last started request, either the initial load or the delete.
        canceller.cancel();
    }
}
