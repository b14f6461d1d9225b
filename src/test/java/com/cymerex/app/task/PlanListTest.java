/*
 * Exercises TaskPlanFragment's plan list, hosted in a bare activity by host, against the test
 * server's plans store. seedPlans cuts the store down to plans 1 and 2 with fixed statuses, and
 * addPlan appends more plans for a single test. open logs in and waits until the adapter's ids
 * equal the expected sequence in order; filter, row, toastAfter and status are the helpers the
 * tests chain, usually a tap on a row control followed by a poll of the list or the store. Helpers
 * and fields are protected, so subclasses can reuse them.
 */
package com.cymerex.app.task;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.AddPlanSuccessEvent;
import com.cymerex.app.event.DelPlanInfoEvent;
import com.cymerex.app.event.UpPlanInfoEvent;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.ui.activity.task.EditPlanActivity;
import com.cymerex.app.ui.activity.task.PlanDetailsActivity;
import com.cymerex.app.ui.adapter.task.PlanListAdapter;
import com.cymerex.app.ui.fragment.task.TaskPlanFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanListTest extends ServerTestCase {
    /**
     * Set by open and replaced on every call, so after a second open the helpers read the new
     * fragment's list.
     */
    protected FragmentActivity activity;
    protected TaskPlanFragment fragment;

    /** The seed plans as seeded: 1 (admin's, running) and 2 (user2's, not started). */
    @Before
    public void seedPlans() {
        // Works on the array that list returns, the same one addPlan appends to, so removals and
        // status changes here are what the server answers with.
        JsonArray plans = server.store.list("plans");
        // Walks backwards so removing index i never shifts an entry not yet visited; every plan
        // with an id above 2 is dropped.
        for (int i = plans.size() - 1; i >= 0; i--) {
            if (plans.get(i).getAsJsonObject().get("taskPlanId").getAsInt() > 2) plans.remove(i);
        }
        // Assumes plans 1 and 2 sit at indexes 0 and 1 once the others are gone.
        plans.get(0).getAsJsonObject().addProperty("taskPlanStatus", 1);
        plans.get(1).getAsJsonObject().addProperty("taskPlanStatus", 0);
    }

    protected static JsonObject addPlan(int id, int userId) {
        // Gson's parseString reads leniently, which accepts the unquoted keys and single quotes;
        // for id 30 the name is 测试30, and the plan is not started.
        JsonObject p = JsonParser.parseString("{taskPlanId:" + id + ",taskPlanName:'测试" + id
                + "',startTime:'2025-01-01',endTime:'2025-12-31',taskPlanStatus:0,userId:" + userId + "}").getAsJsonObject();
        // Must run before open, or before a reload such as AddPlanSuccessEvent, for the list to
        // show it.
        server.store.list("plans").add(p);
        return p;
    }

    protected void open(String account, Integer... ids) {
        login(account);
        fragment = new TaskPlanFragment();
        activity = host(fragment);
        // Compares against the varargs in order, so open with no ids waits for an empty list and a
        // wrong order fails.
        assertTrue(waitFor(() -> ids().equals(Arrays.asList(ids))));
    }

    protected List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's data, not the shown views, so rows that are not yet laid out still
        // count.
        for (PlanInfo p : ((PlanListAdapter) rv().getAdapter()).getData()) ids.add(p.getTaskPlanId());
        return ids;
    }

    private RecyclerView rv() {
        return fragment.getView().findViewById(R.id.rv_plan);
    }

    /**
     * Tests pass 0 as id to get the row itself, whose click opens the details screen.
     */
    protected View row(int position, int id) {
        return row(rv(), position, id);
    }

    /**
     * Opens the dropdown under header, picks option and waits for exactly ids; with no ids it
     * waits for an empty list.
     */
    protected void filter(int header, int option, Integer... ids) {
        click(fragment.getView().findViewById(header));
        click(fragment.getView().findViewById(option));
        assertTrue(waitFor(() -> ids().equals(Arrays.asList(ids))));
    }

    protected static String toastAfter(View view) {
        // Cleared first so a null result means this click showed no toast, not that an older toast
        // was read.
        ShadowToast.reset();
        click(view);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int status(int id) {
        // Reads the server's copy, to show a refused action changed nothing there.
        return server.store.find("plans", "taskPlanId", id).get("taskPlanStatus").getAsInt();
    }

    @Test
    public void filtersByOwnerAndStatus() {
        open("admin", 1, 2);
        // My plans keeps only admin's plan 1; others' plans keeps user2's plan 2.
        filter(R.id.tv_plan_attribution, R.id.tv_my_plan, 1);
        filter(R.id.tv_plan_attribution, R.id.tv_others_plan, 2);
        // In-progress on top of others' plans leaves nothing, since plan 2 is not started.
        filter(R.id.tv_plan_status, R.id.tv_in_progress);
        // Switching back to all owners under in-progress shows only running plan 1; all statuses
        // then restores both.
        filter(R.id.tv_plan_attribution, R.id.tv_all_plan, 1);
        filter(R.id.tv_plan_status, R.id.tv_all_status, 1, 2);
        // user2 also sees both plans, but the others' filter option is hidden for this account.
        open("user2", 1, 2);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_others_plan).getVisibility());
    }

    @Test
    public void anotherUsersPlanAndARunningPlanAreRefused() {
        open("admin", 1, 2);
        // Row 0 is admin's running plan 1, so the refusals name the running state; row 1 is
        // user2's plan 2, refused for its owner.
        assertEquals("不能编辑正在执行的预案", toastAfter(row(0, R.id.tv_edit)));
        assertEquals("不能删除正在执行的预案", toastAfter(row(0, R.id.tv_delete)));
        assertEquals("不能编辑他人的预案", toastAfter(row(1, R.id.tv_edit)));
        assertEquals("不能删除他人的预案", toastAfter(row(1, R.id.tv_delete)));
        assertEquals("不能执行他人的预案", toastAfter(row(1, R.id.tv_stop_plan)));
        // Plan 2 stays not started on the server, and no edit screen was opened by any refused
        // tap.
        assertEquals(0, status(2));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void stopStartAndDeleteTheOwnersPlan() {
        addPlan(30, 1);
        open("admin", 1, 2, 30);
        // Plan 1 is running, so this control stops it; the second tap below starts it again and
        // the store follows each time.
        click(row(0, R.id.tv_stop_plan));
        assertTrue(waitFor(() -> "预案停止成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, status(1));
        click(row(0, R.id.tv_stop_plan));
        assertTrue(waitFor(() -> "预案启动成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, status(1));
        // Row 2 is plan 30, admin's and not running, so deleting it is allowed after the confirm
        // dialog.
        click(row(2, R.id.tv_delete));
        confirm();
        assertTrue(waitFor(() -> ids().equals(Arrays.asList(1, 2))));
        assertEquals(null, server.store.find("plans", "taskPlanId", 30));
    }

    @Test
    public void copyMakesAPlanOfTheUserAndTheListReloads() {
        open("admin", 1, 2);
        // Row 1 is user2's plan, yet copying is allowed and the copy belongs to the user logged
        // in.
        click(row(1, R.id.tv_copy));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("周末计划副本");
        confirm();
        // The copy shows up as a third row once the list reloads.
        assertTrue(waitFor(() -> ids().size() == 3));
        PlanInfo copy = ((PlanListAdapter) rv().getAdapter()).getData().get(2);
        assertEquals("周末计划副本", copy.getTaskPlanName());
        assertTrue(copy.isCurrentUser());
    }

    @Test
    public void eventsKeepTheListInStep() {
        open("admin", 1, 2);
        // The list is checked right after each post with no waiting, so these events are applied
        // at once.
        EventBus.getDefault().post(new UpPlanInfoEvent(2, 0, "新名", "2026-01-01", "2026-02-01"));
        assertEquals("新名", ((PlanListAdapter) rv().getAdapter()).getData().get(1).getTaskPlanName());
        EventBus.getDefault().post(new DelPlanInfoEvent(1, 1));
        assertEquals(Arrays.asList(2), ids());
        addPlan(31, 1);
        // Unlike the two events above, this one leads to a reload from the server, hence plan 31
        // is stored first and the check polls.
        EventBus.getDefault().post(new AddPlanSuccessEvent());
        assertTrue(waitFor(() -> ids().equals(Arrays.asList(1, 2, 31))));
    }

    @Test
    public void aViewMadeAgainForTheSameFragmentListsThePlans() {
        open("admin", 1, 2);
        // Detaching and attaching makes a new view for the same fragment object, which must fill
        // its list again.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(waitFor(() -> ids().equals(Arrays.asList(1, 2))));
    }

    @Test
    public void backingOutOfTheProgressDialogCancelsTheRequest() throws Exception {
        open("admin", 1, 2);
        // Tapping the running plan's control stops it at once, without a confirm dialog, but shows
        // a progress dialog.
        row(0, R.id.tv_stop_plan).performClick();
        // The server has stopped the plan and its answer waits on the (idle) main looper when backing out cancels.
        JsonObject plan = server.store.find("plans", "taskPlanId", 1);
        // Polls the store up to 500 times, 20 ms apart, about ten seconds, until the server
        // records the stop.
        for (int i = 0; i < 500 && plan.get("taskPlanStatus").getAsInt() == 1; i++) Thread.sleep(20);
        assertEquals(0, plan.get("taskPlanStatus").getAsInt());
        // Calls the progress dialog's cancel listener as backing out would.
        shadowOf(ShadowDialog.getLatestDialog()).getOnCancelListener().onCancel(ShadowDialog.getLatestDialog());
        // Running the looper now delivers the waiting reply; no toast and a row still at status 1
        // show it was ignored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((PlanListAdapter) rv().getAdapter()).getData().get(0).getTaskPlanStatus());
    }

    @Test
    public void addAndEditAPlan() {
        open("admin", 1, 2);
        // Started with no intent extras, so the screen adds a plan.
        EditPlanActivity add = Robolectric.buildActivity(EditPlanActivity.class).setup().get();
        assertEquals("请输入预案名称", toastAfter(add.findViewById(R.id.tool_right_text)));
        ((EditText) add.findViewById(R.id.et_name)).setText("新预案");
        click(add.findViewById(R.id.tool_right_text));
        // The new plan reaches this list while the add screen finishes, with no reload triggered
        // by the test.
        assertTrue(waitFor(() -> ids().size() == 3 && add.isFinishing()));
        int id = ids().get(2);
        // The new plan is saved under userId 1, the admin login.
        assertEquals(1, server.store.find("plans", "taskPlanId", id).get("userId").getAsInt());
        click(row(2, R.id.tv_edit));
        // Builds the edit screen from the intent the row's edit control started, so it gets that
        // row's id and position.
        EditPlanActivity edit = Robolectric.buildActivity(EditPlanActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("新预案")));
        name.setText("改名");
        click(edit.findViewById(R.id.tool_right_text));
        // The rename reaches row 2 of the list as well as the stored plan.
        assertTrue(waitFor(() -> "改名".equals(((PlanListAdapter) rv().getAdapter()).getData().get(2).getTaskPlanName())));
        assertEquals("改名", server.store.find("plans", "taskPlanId", id).get("taskPlanName").getAsString());
    }

    @Test
    public void detailsLetOnlyTheOwnerEditAndDelete() {
        addPlan(32, 1);
        open("admin", 1, 2, 32);
        // Row 1 is user2's plan 2; its details screen hides the owner's controls.
        click(row(1, 0));
        PlanDetailsActivity other = Robolectric.buildActivity(PlanDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> ((TextView) other.findViewById(R.id.tv_name)).getText().toString().equals("周末计划")));
        assertEquals(View.GONE, other.findViewById(R.id.layout_owner).getVisibility());
        // Row 2 is admin's plan 32, whose details screen offers edit and delete.
        click(row(2, 0));
        PlanDetailsActivity details = Robolectric.buildActivity(PlanDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        click(details.findViewById(R.id.tv_edit));
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(EditPlanActivity.class.getName(), edit.getComponent().getClassName());
        // The details screen passes on the plan id and the list position it was opened with.
        assertEquals(32, edit.getIntExtra("extra_data_id", 0));
        assertEquals(2, edit.getIntExtra("extra_position", 0));
        click(details.findViewById(R.id.tv_delete));
        confirm();
        // Deleting from the details screen also drops row 2 from the list and finishes that
        // screen.
        assertTrue(waitFor(() -> ids().equals(Arrays.asList(1, 2)) && details.isFinishing()));
        assertEquals(null, server.store.find("plans", "taskPlanId", 32));
    }
}
