/*
 * Connects SelectedSoundActivity's annotated fields and its click handler to its layout, and
 * detaches them on unbind. The constructor finds five required views: the back icon, title, right
 * icon, right text and recycler. Clicks on tool_left and tool_right_text go through debouncing
 * listeners to onViewClicked. unbind nulls the fields, removes both listeners and throws if run a
 * second time.
 */
package com.cymerex.app.ui.activity.choose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class SelectedSoundActivity_ViewBinding implements Unbinder {
  private SelectedSoundActivity target;

  private View toolLeftView;

  private View toolRightTextView;

  @UiThread
  public SelectedSoundActivity_ViewBinding(SelectedSoundActivity target) {
    // Uses the window's decor view as the search root, which needs the content view to be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectedSoundActivity_ViewBinding(final SelectedSoundActivity target, View source) {
    this.target = target;

    View view;
    // tool_left is both a field and a click source, so the found view is cast into toolLeft and
    // also kept in toolLeftView for unbind to detach its listener.
    view = Utils.findRequiredView(source, R.id.tool_left, "field 'toolLeft' and method 'onViewClicked'");
    target.toolLeft = Utils.castView(view, R.id.tool_left, "field 'toolLeft'", ImageView.class);
    toolLeftView = view;
    // Debouncing listeners drop a second click that arrives right after the first, so one quick
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.toolRight = Utils.findRequiredViewAsType(source, R.id.tool_right, "field 'toolRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tool_right_text, "field 'toolRightText' and method 'onViewClicked'");
    target.toolRightText = Utils.castView(view, R.id.tool_right_text, "field 'toolRightText'", TextView.class);
    toolRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvSelected = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rvSelected'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedSoundActivity target = this.target;
    // Throws on a repeated call, because target is nulled just below on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolLeft = null;
    target.toolTitle = null;
    target.toolRight = null;
    target.toolRightText = null;
    target.rvSelected = null;

    toolLeftView.setOnClickListener(null);
    toolLeftView = null;
    toolRightTextView.setOnClickListener(null);
    toolRightTextView = null;
  }
}
