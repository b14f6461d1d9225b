/*
 * Looks up the search screen's views by id and stores them in the activity's fields. Clicks on the
 * cancel, clear-history and clear-text views are routed to onViewClicked through debouncing
 * listeners. The constructor fills the fields. unbind nulls the fields and detaches the three
 * listeners, and a second call to unbind throws IllegalStateException.
 */
package com.cymerex.app.ui.activity.task;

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

public class SearchTaskPlanActivity_ViewBinding implements Unbinder {
  private SearchTaskPlanActivity target;

  private View tvCancelView;
  private View ivDeleteSearchHistoryView;
  private View ivSearchClearView;

  @UiThread
  public SearchTaskPlanActivity_ViewBinding(SearchTaskPlanActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTaskPlanActivity_ViewBinding(final SearchTaskPlanActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong type throws, and the description string names the field in that error.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // Keeps the raw view so that unbind can detach its listener later.
    tvCancelView = view;
    // The debouncing listener ignores clicks that follow too closely, so a fast double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_search_history, "field 'ivDeleteSearchHistory' and method 'onViewClicked'");
    target.ivDeleteSearchHistory = Utils.castView(view, R.id.iv_delete_search_history, "field 'ivDeleteSearchHistory'", ImageView.class);
    ivDeleteSearchHistoryView = view;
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
    ivSearchClearView = view;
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
    SearchTaskPlanActivity target = this.target;
    // Clearing target at the start makes any repeat call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.tvCancel = null;
    target.ivDeleteSearchHistory = null;
    target.rvSearchHistory = null;
    target.layoutSearchHistory = null;
    target.rv = null;
    target.ivSearchClear = null;

    // Each listener captures target, so it is removed along with the field references.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivDeleteSearchHistoryView.setOnClickListener(null);
    ivDeleteSearchHistoryView = null;
    ivSearchClearView.setOnClickListener(null);
    ivSearchClearView = null;
  }
}
