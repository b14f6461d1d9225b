/*
 * Looks up the monitor list screen's title, task list and refresh layout and stores them in the
 * activity's fields, and sends taps on the toolbar's left control to onViewClicked(). The
 * constructor must run after the activity's content view is set, because every lookup is required.
 * unbind reverses this wiring and can only be called once.
 */
package com.cymerex.app.ui.activity.monitor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class TaskMonitorActivity_ViewBinding implements Unbinder {
  private TaskMonitorActivity target;

  private View viewToolLeft;

  @UiThread
  public TaskMonitorActivity_ViewBinding(TaskMonitorActivity target) {
    // Binds against the window's decor view, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskMonitorActivity_ViewBinding(final TaskMonitorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another class, and the
    // quoted text names the member in that error.
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.rvTask = Utils.findRequiredViewAsType(source, R.id.rv_task, "field 'rvTask'", RecyclerView.class);
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tool_left, "method 'onViewClicked'");
    // The activity has no field for this view, so the reference is kept here so that unbind can
    // detach its listener.
    viewToolLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskMonitorActivity target = this.target;
    // A null target means bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolTitle = null;
    target.rvTask = null;
    target.layoutRefresh = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    viewToolLeft.setOnClickListener(null);
    viewToolLeft = null;
  }
}
