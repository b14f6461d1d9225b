/*
 * Connects ManageFragment to its inflated layout with ButterKnife. The constructor looks up the
 * three annotated views and assigns them into the fragment. It also attaches a listener to each of
 * the eight clickable ids that forwards the tap to onViewClicked. Each clicked view is kept in a
 * field here so that unbind, which must run once when the fragment's views go away, can detach
 * those listeners and clear every reference.
 */
package com.cymerex.app.ui.fragment.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;
import com.cymerex.app.view.CircleImageView;

public class ManageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks this binding as already released.
   */
  private ManageFragment target;

  private View layoutTopView;
  private View tvMediaManageView;
  private View tvUserManageView;
  private View tvOrganizationManageView;
  private View tvOpsManageView;
  private View tvLogManageView;
  private View tvSystemSetView;
  private View tvTaskMonitorView;

  @UiThread
  public ManageFragment_ViewBinding(final ManageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class, so a layout change shows up here at bind time rather than as a null field
    // later.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The string only labels the error message if the id is missing; the one local variable is
    // reused for each clickable view and then stored in that view's own field.
    view = Utils.findRequiredView(source, R.id.layout_top, "method 'onViewClicked'");
    layoutTopView = view;
    // DebouncingOnClickListener drops further clicks until the first one's handling has been
    // posted back to the main thread, so a quick double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_media_manage, "method 'onViewClicked'");
    tvMediaManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_manage, "method 'onViewClicked'");
    tvUserManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_organization_manage, "method 'onViewClicked'");
    tvOrganizationManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ops_manage, "method 'onViewClicked'");
    tvOpsManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_log_manage, "method 'onViewClicked'");
    tvLogManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_system_set, "method 'onViewClicked'");
    tvSystemSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_task_monitor, "method 'onViewClicked'");
    tvTaskMonitorView = view;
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
    ManageFragment target = this.target;
    // A second call throws instead of running on, because the view fields below would already be
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvPhone = null;

    // Each listener is removed before its field is cleared, because the views may outlive this
    // binding and the anonymous listeners would otherwise keep the fragment reachable.
    layoutTopView.setOnClickListener(null);
    layoutTopView = null;
    tvMediaManageView.setOnClickListener(null);
    tvMediaManageView = null;
    tvUserManageView.setOnClickListener(null);
    tvUserManageView = null;
    tvOrganizationManageView.setOnClickListener(null);
    tvOrganizationManageView = null;
    tvOpsManageView.setOnClickListener(null);
    tvOpsManageView = null;
    tvLogManageView.setOnClickListener(null);
    tvLogManageView = null;
    tvSystemSetView.setOnClickListener(null);
    tvSystemSetView = null;
    tvTaskMonitorView.setOnClickListener(null);
    tvTaskMonitorView = null;
  }
}
