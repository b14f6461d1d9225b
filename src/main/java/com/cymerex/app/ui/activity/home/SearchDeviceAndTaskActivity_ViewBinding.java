/*
 * Connects SearchDeviceAndTaskActivity to its layout. It finds each bound view by id, stores it in
 * the matching activity field, and gives the cancel, clear-history and clear-text views debounced
 * click listeners that all call onViewClicked. Those three views are also kept here, so unbind can
 * clear the activity's fields and detach the listeners.
 */
package com.cymerex.app.ui.activity.home;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class SearchDeviceAndTaskActivity_ViewBinding implements Unbinder {
  private SearchDeviceAndTaskActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners.
   */
  private View view2131231061;

  private View view2131231102;

  private View view2131231570;

  @UiThread
  public SearchDeviceAndTaskActivity_ViewBinding(SearchDeviceAndTaskActivity target) {
    // Uses the window's decor view as the root to search for the layout's views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDeviceAndTaskActivity_ViewBinding(final SearchDeviceAndTaskActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups fail at once if the id is absent or the view has another type, instead
    // of leaving a null field.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131231570 = view;
    // Debouncing ignores clicks that arrive too quickly after one another, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_search_history, "field 'ivDeleteSearchHistory' and method 'onViewClicked'");
    target.ivDeleteSearchHistory = Utils.castView(view, R.id.iv_delete_search_history, "field 'ivDeleteSearchHistory'", ImageView.class);
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rv_search_history, "field 'rvSearchHistory'", RecyclerView.class);
    target.layoutSearchHistory = Utils.findRequiredViewAsType(source, R.id.layout_search_history, "field 'layoutSearchHistory'", RelativeLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'ivSearchClear' and method 'onViewClicked'");
    target.ivSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'ivSearchClear'", ImageView.class);
    view2131231102 = view;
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
    SearchDeviceAndTaskActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.tvCancel = null;
    target.ivDeleteSearchHistory = null;
    target.rvSearchHistory = null;
    target.layoutSearchHistory = null;
    target.rv = null;
    target.ivSearchClear = null;

    // Detaching the listeners removes the links from the views back to the activity.
    view2131231570.setOnClickListener(null);
    view2131231570 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
    view2131231102.setOnClickListener(null);
    view2131231102 = null;
  }
}
