/*
 * Fills TaskPlanFragment's view fields from the given source view and sends clicks on every
 * clickable one to target.onViewClicked; unbind undoes all of it. The constructor writes the
 * target's fields directly, and each required lookup throws when the id is missing or the view has
 * the wrong type. Clickable views are also kept in fields here, so unbind can remove their
 * listeners after the target's references are nulled. Each instance binds once in its constructor,
 * and unbind may run only once.
 */
package com.cymerex.app.ui.fragment.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class TaskPlanFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind, which treats null as already cleared.
   */
  private TaskPlanFragment target;
  /**
   * These references to the clickable views outlive the target's own fields during unbind, so
   * their listeners can still be removed.
   */
  private View tvPlanAttributionView;
  private View tvPlanStatusView;
  private View tvAllPlanView;
  private View tvMyPlanView;
  private View tvOthersPlanView;
  private View tvAllStatusView;
  private View tvNoProgressView;
  private View tvInProgressView;
  private View tvExpiredView;
  private View viewMaskView;

  @UiThread
  public TaskPlanFragment_ViewBinding(final TaskPlanFragment target, View source) {
    this.target = target;

    View view;
    // Finds the view and checks its type in one step; the quoted text names the field in the error
    // message.
    target.rvPlan = Utils.findRequiredViewAsType(source, R.id.rv_plan, "field 'rvPlan'", RecyclerView.class);
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SwipeRefreshLayout.class);
    // The raw view is kept for the listener while castView gives the field a TextView; the message
    // names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.tv_plan_attribution, "field 'tvPlanAttribution' and method 'onViewClicked'");
    target.tvPlanAttribution = Utils.castView(view, R.id.tv_plan_attribution, "field 'tvPlanAttribution'", TextView.class);
    tvPlanAttributionView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread has
    // handled the current one; that flag is shared by all such listeners, so two fast taps on
    // different views count as one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click goes to the one onViewClicked method, which has to tell the views apart by
        // p0's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_plan_status, "field 'tvPlanStatus' and method 'onViewClicked'");
    target.tvPlanStatus = Utils.castView(view, R.id.tv_plan_status, "field 'tvPlanStatus'", TextView.class);
    tvPlanStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_plan, "field 'tvAllPlan' and method 'onViewClicked'");
    target.tvAllPlan = Utils.castView(view, R.id.tv_all_plan, "field 'tvAllPlan'", TextView.class);
    tvAllPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_plan, "field 'tvMyPlan' and method 'onViewClicked'");
    target.tvMyPlan = Utils.castView(view, R.id.tv_my_plan, "field 'tvMyPlan'", TextView.class);
    tvMyPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_others_plan, "field 'tvOthersPlan' and method 'onViewClicked'");
    target.tvOthersPlan = Utils.castView(view, R.id.tv_others_plan, "field 'tvOthersPlan'", TextView.class);
    tvOthersPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_status, "field 'tvAllStatus' and method 'onViewClicked'");
    target.tvAllStatus = Utils.castView(view, R.id.tv_all_status, "field 'tvAllStatus'", TextView.class);
    tvAllStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_progress, "field 'tvNoProgress' and method 'onViewClicked'");
    target.tvNoProgress = Utils.castView(view, R.id.tv_no_progress, "field 'tvNoProgress'", TextView.class);
    tvNoProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_in_progress, "field 'tvInProgress' and method 'onViewClicked'");
    target.tvInProgress = Utils.castView(view, R.id.tv_in_progress, "field 'tvInProgress'", TextView.class);
    tvInProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_expired, "field 'tvExpired' and method 'onViewClicked'");
    target.tvExpired = Utils.castView(view, R.id.tv_expired, "field 'tvExpired'", TextView.class);
    tvExpiredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two containers are bound without click handling.
    target.layoutPlanAttribution = Utils.findRequiredViewAsType(source, R.id.layout_plan_attribution, "field 'layoutPlanAttribution'", LinearLayout.class);
    target.layoutTaskStatus = Utils.findRequiredViewAsType(source, R.id.layout_task_status, "field 'layoutTaskStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.view_mask, "field 'viewMask' and method 'onViewClicked'");
    // viewMask is stored as a plain View, so it needs no cast.
    target.viewMask = view;
    viewMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the target reachable so its fields can still be cleared after this.target
    // is set to null.
    TaskPlanFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields drops its references to the bound views.
    target.rvPlan = null;
    target.layoutRefresh = null;
    target.tvPlanAttribution = null;
    target.tvPlanStatus = null;
    target.tvAllPlan = null;
    target.tvMyPlan = null;
    target.tvOthersPlan = null;
    target.tvAllStatus = null;
    target.tvNoProgress = null;
    target.tvInProgress = null;
    target.tvExpired = null;
    target.layoutPlanAttribution = null;
    target.layoutTaskStatus = null;
    target.viewMask = null;

    // Removing the listeners drops the references that the views hold through the anonymous
    // classes, which capture target.
    tvPlanAttributionView.setOnClickListener(null);
    tvPlanAttributionView = null;
    tvPlanStatusView.setOnClickListener(null);
    tvPlanStatusView = null;
    tvAllPlanView.setOnClickListener(null);
    tvAllPlanView = null;
    tvMyPlanView.setOnClickListener(null);
    tvMyPlanView = null;
    tvOthersPlanView.setOnClickListener(null);
    tvOthersPlanView = null;
    tvAllStatusView.setOnClickListener(null);
    tvAllStatusView = null;
    tvNoProgressView.setOnClickListener(null);
    tvNoProgressView = null;
    tvInProgressView.setOnClickListener(null);
    tvInProgressView = null;
    tvExpiredView.setOnClickListener(null);
    tvExpiredView = null;
    viewMaskView.setOnClickListener(null);
    viewMaskView = null;
  }
}
