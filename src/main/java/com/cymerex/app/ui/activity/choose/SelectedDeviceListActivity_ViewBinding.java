/*
 * Connects SelectedDeviceListActivity's annotated fields and its click handler to views in the
 * layout, and undoes that on unbind. The constructor looks up the recycler, the title and the
 * right text view, and routes clicks on tool_right_text and tool_left through debouncing listeners
 * to onViewClicked. unbind clears the fields and both listeners and can succeed only once.
 */
package com.cymerex.app.ui.activity.choose;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class SelectedDeviceListActivity_ViewBinding implements Unbinder {
  private SelectedDeviceListActivity target;

  private View toolRightTextView;

  private View toolLeftView;

  @UiThread
  public SelectedDeviceListActivity_ViewBinding(SelectedDeviceListActivity target) {
    // With no explicit root, views are searched from the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectedDeviceListActivity_ViewBinding(final SelectedDeviceListActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has another type, instead of
    // leaving the field null.
    target.rvDeviceGroup = Utils.findRequiredViewAsType(source, R.id.rv_device_group, "field 'rvDeviceGroup'", RecyclerView.class);
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tool_right_text, "field 'toolRightText' and method 'onViewClicked'");
    target.toolRightText = Utils.castView(view, R.id.tool_right_text, "field 'toolRightText'", TextView.class);
    // The right text view is kept here as well as in the activity field so unbind can detach its
    // listener after nulling the field.
    toolRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tool_left, "method 'onViewClicked'");
    toolLeftView = view;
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
    SelectedDeviceListActivity target = this.target;
    // A second unbind call throws, because target is set to null below during the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDeviceGroup = null;
    target.toolTitle = null;
    target.toolRightText = null;

    toolRightTextView.setOnClickListener(null);
    toolRightTextView = null;
    toolLeftView.setOnClickListener(null);
    toolLeftView = null;
  }
}
