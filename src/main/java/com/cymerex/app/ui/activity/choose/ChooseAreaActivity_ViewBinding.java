/*
 * Binds the views of a ChooseAreaActivity to its fields and routes their clicks to its single
 * onViewClicked handler, then undoes both in unbind. The two-argument constructor looks up each
 * required view under a given root and casts it where the field expects a specific type. It
 * attaches a debouncing click listener to eight views and keeps those views in private fields.
 * unbind may run only once per instance; it clears the activity's fields and detaches the eight
 * listeners, so neither the activity nor its views are still held through this object.
 */
package com.cymerex.app.ui.activity.choose;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class ChooseAreaActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, and that null is how a second unbind
   * call is detected.
   */
  private ChooseAreaActivity target;

  /**
   * The eight view fields exist only so that unbind can detach their listeners. For iv_back and
   * tv_search the activity has no field, so these are the only references kept.
   */
  private View view7f08038e;

  private View view7f0801d5;

  private View view7f0801d6;

  private View view7f0801d7;

  private View view7f0801d8;

  private View view7f0801d9;

  private View view7f08014b;

  private View view7f0803db;

  @UiThread
  public ChooseAreaActivity_ViewBinding(ChooseAreaActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole window. The content
    // view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseAreaActivity_ViewBinding(final ChooseAreaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source. The description string
    // only names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.tv_location_area, "field 'tvLocationArea' and method 'onViewClicked'");
    // castView checks that the view found above is a TextView before it is assigned, and throws
    // with the field name if it is not.
    target.tvLocationArea = Utils.castView(view, R.id.tv_location_area, "field 'tvLocationArea'", TextView.class);
    view7f08038e = view;
    // The debouncing listener ignores further clicks until a posted re-enable runs, so a rapid
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this one handler, so onViewClicked must tell them apart by
        // the id of v.
        target.onViewClicked(v);
      }
    });
    target.tvHistoryArea = Utils.findRequiredViewAsType(source, R.id.tv_history_area, "field 'tvHistoryArea'", TextView.class);
    target.rvHistoryArea = Utils.findRequiredViewAsType(source, R.id.rv_history_area, "field 'rvHistoryArea'", RecyclerView.class);
    target.toolTitle1 = Utils.findRequiredViewAsType(source, R.id.tool_title_1, "field 'toolTitle1'", TextView.class);
    // The status views are bound as plain View with no cast, so any view type in the layout is
    // accepted.
    target.toolTitleStatus1 = Utils.findRequiredView(source, R.id.tool_title_status_1, "field 'toolTitleStatus1'");
    view = Utils.findRequiredView(source, R.id.layout_title_1, "field 'layoutTitle1' and method 'onViewClicked'");
    target.layoutTitle1 = Utils.castView(view, R.id.layout_title_1, "field 'layoutTitle1'", FrameLayout.class);
    view7f0801d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolTitle2 = Utils.findRequiredViewAsType(source, R.id.tool_title_2, "field 'toolTitle2'", TextView.class);
    target.toolTitleStatus2 = Utils.findRequiredView(source, R.id.tool_title_status_2, "field 'toolTitleStatus2'");
    view = Utils.findRequiredView(source, R.id.layout_title_2, "field 'layoutTitle2' and method 'onViewClicked'");
    target.layoutTitle2 = Utils.castView(view, R.id.layout_title_2, "field 'layoutTitle2'", FrameLayout.class);
    view7f0801d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolTitle3 = Utils.findRequiredViewAsType(source, R.id.tool_title_3, "field 'toolTitle3'", TextView.class);
    target.toolTitleStatus3 = Utils.findRequiredView(source, R.id.tool_title_status_3, "field 'toolTitleStatus3'");
    view = Utils.findRequiredView(source, R.id.layout_title_3, "field 'layoutTitle3' and method 'onViewClicked'");
    target.layoutTitle3 = Utils.castView(view, R.id.layout_title_3, "field 'layoutTitle3'", FrameLayout.class);
    view7f0801d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolTitle4 = Utils.findRequiredViewAsType(source, R.id.tool_title_4, "field 'toolTitle4'", TextView.class);
    target.toolTitleStatus4 = Utils.findRequiredView(source, R.id.tool_title_status_4, "field 'toolTitleStatus4'");
    view = Utils.findRequiredView(source, R.id.layout_title_4, "field 'layoutTitle4' and method 'onViewClicked'");
    target.layoutTitle4 = Utils.castView(view, R.id.layout_title_4, "field 'layoutTitle4'", FrameLayout.class);
    view7f0801d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolTitle5 = Utils.findRequiredViewAsType(source, R.id.tool_title_5, "field 'toolTitle5'", TextView.class);
    target.toolTitleStatus5 = Utils.findRequiredView(source, R.id.tool_title_status_5, "field 'toolTitleStatus5'");
    view = Utils.findRequiredView(source, R.id.layout_title_5, "field 'layoutTitle5' and method 'onViewClicked'");
    target.layoutTitle5 = Utils.castView(view, R.id.layout_title_5, "field 'layoutTitle5'", FrameLayout.class);
    view7f0801d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvArea = Utils.findRequiredViewAsType(source, R.id.rv_area, "field 'rvArea'", RecyclerView.class);
    // iv_back and tv_search are click targets only. They are not assigned to any activity field,
    // just kept here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f08014b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    view7f0803db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAreaActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the views and listeners were
    // already cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest marks this binding as spent, even if a later step fails.
    this.target = null;

    // Nulling the fields removes the activity's references to the views. Code that touches these
    // fields after unbind will see null.
    target.tvLocationArea = null;
    target.tvHistoryArea = null;
    target.rvHistoryArea = null;
    target.toolTitle1 = null;
    target.toolTitleStatus1 = null;
    target.layoutTitle1 = null;
    target.toolTitle2 = null;
    target.toolTitleStatus2 = null;
    target.layoutTitle2 = null;
    target.toolTitle3 = null;
    target.toolTitleStatus3 = null;
    target.layoutTitle3 = null;
    target.toolTitle4 = null;
    target.toolTitleStatus4 = null;
    target.layoutTitle4 = null;
    target.toolTitle5 = null;
    target.toolTitleStatus5 = null;
    target.layoutTitle5 = null;
    target.rvArea = null;

    // Each listener holds target, so each one is detached here. Otherwise a view that outlives the
    // activity would keep it reachable.
    view7f08038e.setOnClickListener(null);
    view7f08038e = null;
    view7f0801d5.setOnClickListener(null);
    view7f0801d5 = null;
    view7f0801d6.setOnClickListener(null);
    view7f0801d6 = null;
    view7f0801d7.setOnClickListener(null);
    view7f0801d7 = null;
    view7f0801d8.setOnClickListener(null);
    view7f0801d8 = null;
    view7f0801d9.setOnClickListener(null);
    view7f0801d9 = null;
    view7f08014b.setOnClickListener(null);
    view7f08014b = null;
    view7f0803db.setOnClickListener(null);
    view7f0803db = null;
  }
}
