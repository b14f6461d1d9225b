/*
 * Shows a paged, pull-to-refresh list of task plans that can be filtered by owner and by status,
 * with per-row edit, copy, delete and start/stop actions. TaskPlanPresenter fetches and changes
 * plans and reports back through the TaskPlanContact.View callbacks, which rewrite planInfoList
 * and push it to PlanListAdapter. The filter headers open one drop-down panel at a time; choosing
 * an option highlights it, closes the panel and reloads page 1 with both filter values. EventBus
 * events from the add, edit and details screens patch or reload the list, and they use the row
 * position passed to those screens when they were opened.
 */
package com.cymerex.app.ui.fragment.task;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.event.AddPlanSuccessEvent;
import com.cymerex.app.event.DelPlanInfoEvent;
import com.cymerex.app.event.UpPlanInfoEvent;
import com.cymerex.app.mvp.contract.OnInputDialogClickListener;
import com.cymerex.app.mvp.contract.task.TaskPlanContact;
import com.cymerex.app.mvp.model.PlanInfo;
import com.cymerex.app.mvp.presenter.task.TaskPlanPresenter;
import com.cymerex.app.ui.activity.task.EditPlanActivity;
import com.cymerex.app.ui.activity.task.PlanDetailsActivity;
import com.cymerex.app.ui.adapter.task.PlanListAdapter;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.utils.DensityUtils;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.HorizontalDividerItemDecoration;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 任务计划
public class TaskPlanFragment extends BaseFragment implements TaskPlanContact.View{
    @BindView(R.id.rv_plan)
    RecyclerView rvPlan;
    @BindView(R.id.layout_refresh)
    SwipeRefreshLayout layoutRefresh;
    @BindView(R.id.tv_plan_attribution)
    TextView tvPlanAttribution;
    @BindView(R.id.tv_plan_status)
    TextView tvPlanStatus;
    @BindView(R.id.tv_all_plan)
    TextView tvAllPlan;
    @BindView(R.id.tv_my_plan)
    TextView tvMyPlan;
    @BindView(R.id.tv_others_plan)
    TextView tvOthersPlan;
    @BindView(R.id.tv_all_status)
    TextView tvAllStatus;
    @BindView(R.id.tv_no_progress)
    TextView tvNoProgress;
    @BindView(R.id.tv_in_progress)
    TextView tvInProgress;
    @BindView(R.id.tv_expired)
    TextView tvExpired;
    @BindView(R.id.layout_plan_attribution)
    LinearLayout layoutPlanAttribution;
    @BindView(R.id.layout_task_status)
    LinearLayout layoutTaskStatus;
    @BindView(R.id.view_mask)
    View viewMask;
    /**
     * Adapter built in initView around planInfoList; every callback below re-feeds it with setList
     * or edits its data directly.
     */
    private PlanListAdapter planListAdapter;
    /**
     * Created with this fragment as its view, so the presenter's results come back through
     * showPlanList and the *Success methods.
     */
    TaskPlanPresenter presenter = new TaskPlanPresenter(this);

    /**
     * Which filter panel the headers act on: 0 for the owner panel (tv_plan_attribution), 1 for
     * the status panel (tv_plan_status).
     */
    private int viewType = 0;
    /**
     * Owner filter sent to the presenter: -1, 1 from tv_my_plan, 2 from tv_others_plan.
     */
    private int selectPlanAttribution = -1;                    // 所有计划
    /**
     * Status filter sent to the presenter: -1, 0 from tv_no_progress, 1 from tv_in_progress, 2
     * from tv_expired.
     */
    private int selectPlanStatus = -1;                         // 全部状态
    /**
     * Rows currently shown; showPlanList swaps in the presenter's list on page 1, and the
     * delete-event fallback swaps in the adapter's own data.
     */
    List<PlanInfo> planInfoList = new ArrayList<>();
    private int startPlanPosition = -1;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_task_plan;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView, so the subscribers stop receiving events once
        // the fragment is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddPlanSuccessEvent event){
        // A new plan can land anywhere in the server's order, so the list is reloaded from the
        // first page with the current filters instead of inserting a row.
        page = 1;
        layoutRefresh.setRefreshing(true);
        presenter.getPlanList(page, limit, selectPlanAttribution,selectPlanStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpPlanInfoEvent event){
        // The event carries the row position the edit screen was opened with; nothing is changed
        // if that index is now past the end of the list.
        if(planInfoList.size()>event.position){
            // Fast path: the row at the recorded position still holds this plan id; otherwise the
            // list was reloaded meanwhile, so the plan is searched for by id.
            if(planInfoList.get(event.position).getTaskPlanId()==event.planId){
                PlanInfo info = planInfoList.get(event.position);
                info.setTaskPlanName(event.name);
                info.setStartTime(event.startTime);
                info.setEndTime(event.endTime);
            }else{
                for(PlanInfo info:planInfoList){
                    if(info.getTaskPlanId()==event.planId){
                        info.setTaskPlanName(event.name);
                        info.setStartTime(event.startTime);
                        info.setEndTime(event.endTime);
                        break;
                    }
                }
            }
            // After the local edit, paging is switched off and marked finished, so scrolling down
            // no longer requests further pages until a reload.
            planListAdapter.setList(planInfoList);
            planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
            planListAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DelPlanInfoEvent event){
        if(planInfoList.size()>event.position){
            // Same position check as the update handler: remove at the recorded index only if that
            // row still has the deleted plan's id.
            if(planInfoList.get(event.position).getTaskPlanId()==event.planId){
                planInfoList.remove(event.position);
                planListAdapter.setList(planInfoList);
                planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
                planListAdapter.getLoadMoreModule().loadMoreEnd();
            }else{
                // Fallback: position counts along with the loop, so it equals the index of the
                // matching plan when the loop breaks.
                int position = 0;
                for(PlanInfo info:planInfoList){
                    if(info.getTaskPlanId()==event.planId){
                        planListAdapter.getData().remove(position);
                        planListAdapter.notifyDataSetChanged();
                        break;
                    }
                    position ++;
                }
                // The removal went into the adapter's data, so the field is pointed at that list
                // to keep both in step.
                planInfoList = planListAdapter.getData();
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // A view made again for the same fragment (as in a pager) finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The adapter starts with the same list object the field holds; showPlanList later hands
        // it new contents via setList.
        planListAdapter = new PlanListAdapter(planInfoList);
        // 每个cell之间使用分隔符
        rvPlan.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size((int) DensityUtils.dp2px(getActivity(), 10.0F))
                .color(ContextCompat.getColor(HT.get().getApplication(), R.color.color_gray))
                .showLastDivider()
                .build());
        rvPlan.setAdapter(planListAdapter);

        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary));
        // Pull-to-refresh goes back to page 1 and turns load-more off until showPlanList decides
        // from the new page size whether more pages exist.
        layoutRefresh.setOnRefreshListener(() -> {
            page = 1;
            planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
            presenter.getPlanList(page,limit,selectPlanAttribution,selectPlanStatus);
        });

        // The details screen gets the ownership flag, plan id and row position; the position
        // returns in the UpPlanInfoEvent/DelPlanInfoEvent it fires.
        planListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_data", planInfoList.get(position).isCurrentUser());
            bundle.putInt("extra_data_id", planInfoList.get(position).getTaskPlanId());
            bundle.putInt("extra_position",position);
            openActivity(PlanDetailsActivity.class, bundle);
        });

        // The row's child buttons share one listener; the edit, delete and start/stop branches
        // first reject plans not owned by the current user.
        planListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.tv_edit:
                    if(!planInfoList.get(position).isCurrentUser()){
                        T.s(getString(R.string.str_cannot_edit_other_people_s_plans));
                        return;
                    }
                    // A plan with status 1 counts as running here and cannot be edited; the same
                    // check blocks deletion below.
                    if(planInfoList.get(position).getTaskPlanStatus()==1){
                        T.s(getString(R.string.str_cannot_edit_the_program_in_execution));
                        return;
                    }
                    // 编辑计划
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_data_id", planInfoList.get(position).getTaskPlanId());
                    bundle.putInt("extra_position",position);
                    openActivity(EditPlanActivity.class, bundle);
                    break;
                case R.id.tv_copy:
                    // 复制计划
                    int copyPlanId = planInfoList.get(position).getTaskPlanId();
                    // The input dialog is pre-filled with the plan's current name; the confirmed
                    // text becomes the copy's name.
                    DialogUtils.showInputDialog(
                            getActivity(),
                            getString(R.string.str_copy_plan),
                            getString(R.string.str_input_plan_name),
                            planInfoList.get(position).getTaskPlanName(),
                            20,
                            new OnInputDialogClickListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog, String content) {
                                    // The plan id is the one read when the dialog was opened, so a
                                    // reload meanwhile cannot change which plan is copied.
                                    presenter.copyPlan(content,copyPlanId);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    break;
                case R.id.tv_delete:
                    // 删除计划
                    if(!planInfoList.get(position).isCurrentUser()){
                        T.s(getString(R.string.str_can_t_delete_others_plans));
                        return;
                    }
                    if(planInfoList.get(position).getTaskPlanStatus()==1){
                        T.s(getString(R.string.str_cannot_delete_the_program_in_execution));
                        return;
                    }
                    // The row position goes along so deletePlanSuccess can drop that row locally
                    // without reloading.
                    presenter.deletePlan(getActivity(),planInfoList.get(position).getTaskPlanId(),position);
                    break;
                case R.id.tv_stop_plan:
                    // 执行、暂停计划
                    if(!planInfoList.get(position).isCurrentUser()){
                        T.s(getString(R.string.str_can_t_execute_others_plans));
                        return;
                    }
                    // One button toggles: status 1 sends a stop request, any other status sends a
                    // start request.
                    if(planInfoList.get(position).getTaskPlanStatus()!=1){
                        presenter.startPlan(planInfoList.get(position).getTaskPlanId(),position);
                    }else{
                        presenter.stopPlan(planInfoList.get(position).getTaskPlanId(),position);
                    }
                    break;
            }
        });

        // Example with limit 10: if the list holds only 7 rows, the first page was already short,
        // so paging ends here instead of requesting page 2.
        planListAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            if(planInfoList.size()<limit){
                planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
                planListAdapter.getLoadMoreModule().loadMoreEnd();
                return;
            }
            page++;
            presenter.getPlanList(page, limit,selectPlanAttribution,selectPlanStatus);
        });

        // Only a user whose identify is "admin" sees the "others' plans" filter option; for anyone
        // else it is hidden.
        if(!LocalData.getUserInfo().getIdentify().equals("admin")){
            tvOthersPlan.setVisibility(View.GONE);
        }
        // First load when the view is created, using page and the filters' starting values of -1.
        layoutRefresh.setRefreshing(true);
        presenter.getPlanList(page, limit,selectPlanAttribution,selectPlanStatus);
    }

    /**
     * Resets both header labels to gray with a down arrow and hides whichever panel viewType does
     * not point at; the current panel keeps its visibility so checkFilterView can toggle it.
     */
    private void clearCheckStub(){
        Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_filter_task_down);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tvPlanAttribution.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_888));
        tvPlanAttribution.setCompoundDrawables(null, null, rightDrawable, null);
        tvPlanStatus.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_888));
        tvPlanStatus.setCompoundDrawables(null, null, rightDrawable, null);
        if(viewType!=0){
            layoutPlanAttribution.setVisibility(View.GONE);
        }
        if(viewType!=1){
            layoutTaskStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the panel selected by viewType: visible means hide it and the mask; hidden means
     * show it with the mask and mark its header black with an up arrow. Example: status panel
     * open, owner header tapped: viewType becomes 0, clearCheckStub hides the status panel, then
     * the owner panel opens.
     */
    private void checkFilterView(){
        clearCheckStub();
        Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_filter_task_top);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        switch (viewType){
            case 0:
                if(layoutPlanAttribution.getVisibility()==View.VISIBLE){
                    layoutPlanAttribution.setVisibility(View.GONE);
                    viewMask.setVisibility(View.GONE);
                }else{
                    viewMask.setVisibility(View.VISIBLE);
                    layoutPlanAttribution.setVisibility(View.VISIBLE);
                    tvPlanAttribution.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                    tvPlanAttribution.setCompoundDrawables(null, null, rightDrawable, null);
                }
                break;
            case 1:
                if(layoutTaskStatus.getVisibility()==View.VISIBLE){
                    layoutTaskStatus.setVisibility(View.GONE);
                    viewMask.setVisibility(View.GONE);
                }else{
                    viewMask.setVisibility(View.VISIBLE);
                    layoutTaskStatus.setVisibility(View.VISIBLE);
                    tvPlanStatus.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                    tvPlanStatus.setCompoundDrawables(null, null, rightDrawable, null);
                }
                break;
        }
    }

    /**
     * Drops the check mark and grays the option, so only one option per panel shows as chosen
     * after the check methods run.
     */
    private void clearSelectStatus(TextView textView){
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_888));
    }
    /**
     * Marks the status option that matches selectPlanStatus; a value outside -1 to 2 leaves every
     * option unmarked.
     */
    private void checkPlanStatus(){
        clearSelectStatus(tvAllStatus);
        clearSelectStatus(tvNoProgress);
        clearSelectStatus(tvInProgress);
        clearSelectStatus(tvExpired);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_selected);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        switch (selectPlanStatus){
            case -1:
                tvAllStatus.setCompoundDrawables(null, null, rightDrawable, null);
                tvAllStatus.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                break;
            case 0:
                tvNoProgress.setCompoundDrawables(null, null, rightDrawable, null);
                tvNoProgress.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                break;
            case 1:
                tvInProgress.setCompoundDrawables(null, null, rightDrawable, null);
                tvInProgress.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                break;
            case 2:
                tvExpired.setCompoundDrawables(null, null, rightDrawable, null);
                tvExpired.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                break;
        }
    }

    /**
     * Same as checkPlanStatus for the owner options; there is no option for 0, so it marks
     * nothing.
     */
    private void checkPlanAttribution(){
        clearSelectStatus(tvAllPlan);
        clearSelectStatus(tvMyPlan);
        clearSelectStatus(tvOthersPlan);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_selected);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        switch (selectPlanAttribution){
            case -1:
                tvAllPlan.setCompoundDrawables(null, null, rightDrawable, null);
                tvAllPlan.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                break;
            case 1:
                tvMyPlan.setCompoundDrawables(null, null, rightDrawable, null);
                tvMyPlan.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                break;
            case 2:
                tvOthersPlan.setCompoundDrawables(null, null, rightDrawable, null);
                tvOthersPlan.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                break;
        }
    }

    /**
     * Runs after an option is chosen: refreshes the check marks only in the panel that is open,
     * then checkFilterView sees that panel visible and closes it with the mask before page 1 is
     * requested.
     */
    private void getPlanList(){
        if(viewType==0){
            checkPlanAttribution();
        }else{
            checkPlanStatus();
        }
        page = 1;
        layoutRefresh.setRefreshing(true);
        checkFilterView();
        presenter.getPlanList(page,limit,selectPlanAttribution,selectPlanStatus);
    }

    /**
     * Each option only sets its own filter and reloads, so the other filter keeps its value;
     * header taps switch viewType and toggle, and a mask tap closes the open panel.
     */
    @OnClick({R.id.tv_all_plan, R.id.tv_all_status, R.id.tv_expired, R.id.tv_in_progress, R.id.tv_my_plan,
            R.id.tv_no_progress, R.id.tv_others_plan, R.id.tv_plan_attribution, R.id.tv_plan_status,R.id.view_mask})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_all_plan:
                selectPlanAttribution = -1;
                getPlanList();
                break;
            case R.id.tv_all_status:
                selectPlanStatus = -1;
                getPlanList();
                break;
            case R.id.tv_expired:
                selectPlanStatus = 2;
                getPlanList();
                break;
            case R.id.tv_in_progress:
                selectPlanStatus = 1;
                getPlanList();
                break;
            case R.id.tv_my_plan:
                selectPlanAttribution = 1;
                getPlanList();
                break;
            case R.id.tv_no_progress:
                selectPlanStatus = 0;
                getPlanList();
                break;
            case R.id.tv_others_plan:
                selectPlanAttribution = 2;
                getPlanList();
                break;
            case R.id.tv_plan_attribution:
                viewType = 0;
                checkFilterView();
                break;
            case R.id.tv_plan_status:
                viewType = 1;
                checkFilterView();
                break;
            case R.id.view_mask:
                checkFilterView();
                break;
        }
    }

    @Override
    public void showPlanList(int page, List<PlanInfo> planInfoList) {
        // layoutRefresh is checked because the response may arrive after the bound views are no
        // longer available.
        if(layoutRefresh!=null){
            layoutRefresh.setRefreshing(false);
        }
        // Page 1 replaces the list with the presenter's list; later pages append to the list held
        // now.
        if(page==1){
            this.planInfoList.clear();
            this.planInfoList = planInfoList;
        }else{
            this.planInfoList.addAll(planInfoList);
        }
        planListAdapter.setList(this.planInfoList);
        // The page size decides paging: example with limit 10, a page of 10 keeps load-more on, a
        // page of 7 switches it off and marks the end.
        if(planInfoList.size()<limit){
            planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
            planListAdapter.getLoadMoreModule().loadMoreEnd();
        }else{
            planListAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
        planListAdapter.getLoadMoreModule().loadMoreComplete();
        // An empty result clears the adapter data and shows the empty-state layout.
        if(this.planInfoList.size()==0){
            planListAdapter.getData().clear();
            planListAdapter.setEmptyView(R.layout.layout_empty_view);
            planListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deletePlanSuccess(int position) {
        // position is the row index given to deletePlan, so the row is removed locally without
        // asking for the list again.
        planInfoList.remove(position);
        planListAdapter.setList(planInfoList);
        planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
        planListAdapter.getLoadMoreModule().loadMoreEnd();
        if(planInfoList.size()==0){
            planListAdapter.getData().clear();
            planListAdapter.setEmptyView(R.layout.layout_empty_view);
            planListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startPlanSuccess(int position) {
        T.s(R.string.str_start_plan_success);
        if(layoutRefresh!=null){
            layoutRefresh.setRefreshing(true);
        }
        // Starting a plan is not patched in place: the list reloads from page 1 with the current
        // filters so the row reflects the server's state.
        page = 1;
        planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
        presenter.getPlanList(page,limit,selectPlanAttribution,selectPlanStatus);
    }

    @Override
    public void stopPlanSuccess(int position) {
        T.s(R.string.str_stop_plan_success);
        // Stopping only sets the row's status to 0 locally, which makes the start/stop button
        // start it next time.
        planInfoList.get(position).setTaskPlanStatus(0);
        planListAdapter.setList(planInfoList);
        planListAdapter.getLoadMoreModule().setEnableLoadMore(false);
        planListAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void showProgress() {
        showProgressDialog(false);
    }

    @Override
    public void disProgress() {
        // Also ends the pull-to-refresh spinner, so a request finishing either way leaves no
        // spinner running.
        dismissProgressDialog();
        if(layoutRefresh!=null){
            layoutRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onProDialogBack() {
        super.onProDialogBack();
        // Backing out of the progress dialog also cancels the presenter's pending request.
        presenter.cancelRequest();
    }
}
