/*
 * Binds TaskFragment's six toolbar views into its fields and sends taps on four ids to
 * onViewClicked. Those four views are kept in fields so that unbind can detach the listeners and
 * clear the references exactly once.
 */
package com.cymerex.app.ui.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class TaskFragment_ViewBinding implements Unbinder {
  private TaskFragment target;

  private View toolLeftView;
  private View toolRightView;
  private View layoutTitle1View;
  private View layoutTitle2View;

  @UiThread
  public TaskFragment_ViewBinding(final TaskFragment target, View source) {
    this.target = target;

    View view;
    // tool_left and tool_right are each both a field and a click target, so each is found once and
    // then cast to ImageView; castView throws if the layout uses another view type.
    view = Utils.findRequiredView(source, R.id.tool_left, "field 'toolLeft' and method 'onViewClicked'");
    target.toolLeft = Utils.castView(view, R.id.tool_left, "field 'toolLeft'", ImageView.class);
    toolLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolTitle1 = Utils.findRequiredViewAsType(source, R.id.tool_title_1, "field 'toolTitle1'", TextView.class);
    // The status indicators are only shown or hidden by visibility, so they are bound as plain
    // View without a type check.
    target.toolTitleStatus1 = Utils.findRequiredView(source, R.id.tool_title_status_1, "field 'toolTitleStatus1'");
    target.toolTitle2 = Utils.findRequiredViewAsType(source, R.id.tool_title_2, "field 'toolTitle2'", TextView.class);
    target.toolTitleStatus2 = Utils.findRequiredView(source, R.id.tool_title_status_2, "field 'toolTitleStatus2'");
    view = Utils.findRequiredView(source, R.id.tool_right, "field 'toolRight' and method 'onViewClicked'");
    target.toolRight = Utils.castView(view, R.id.tool_right, "field 'toolRight'", ImageView.class);
    toolRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title containers are clickable but have no field in the fragment, so only this binding
    // holds them, for unbind.
    view = Utils.findRequiredView(source, R.id.layout_title_1, "method 'onViewClicked'");
    layoutTitle1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_title_2, "method 'onViewClicked'");
    layoutTitle2View = view;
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
    TaskFragment target = this.target;
    // Calling unbind twice throws; the check comes before any clearing, so the failed call changes
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolLeft = null;
    target.toolTitle1 = null;
    target.toolTitleStatus1 = null;
    target.toolTitle2 = null;
    target.toolTitleStatus2 = null;
    target.toolRight = null;

    // Detaching each listener drops the reference to the fragment that the anonymous listener
    // captured through the final target parameter.
    toolLeftView.setOnClickListener(null);
    toolLeftView = null;
    toolRightView.setOnClickListener(null);
    toolRightView = null;
    layoutTitle1View.setOnClickListener(null);
    layoutTitle1View = null;
    layoutTitle2View.setOnClickListener(null);
    layoutTitle2View = null;
  }
}
