/*
 * Connects MainActivity's fields and click handling to its layout. The constructor finds each
 * required view, assigns the four TabView fields and the broadcast ImageView, and gives all five
 * tab containers debouncing click listeners that call onViewClicked. unbind reverses this,
 * clearing the fields and listeners, and can be called only once.
 */
package com.cymerex.app;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.view.TabView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View view7f0802e0;

  private View view7f0802e3;

  private View view7f0802df;

  private View view7f0802e2;

  private View view7f0802de;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this id; Utils reports it if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.tab_home, "field 'tabHome' and method 'onViewClicked'");
    target.tabHome = Utils.castView(view, R.id.tab_home, "field 'tabHome'", TabView.class);
    view7f0802e0 = view;
    // Forwards taps to onViewClicked, which chooses the tab by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_task, "field 'tabTask' and method 'onViewClicked'");
    target.tabTask = Utils.castView(view, R.id.tab_task, "field 'tabTask'", TabView.class);
    view7f0802e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The icon is only assigned, with no click listener; taps reach the broadcast container bound
    // below.
    target.ivTabBroadcast = Utils.findRequiredViewAsType(source, R.id.iv_tab_broadcast, "field 'ivTabBroadcast'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_device, "field 'tabDevice' and method 'onViewClicked'");
    target.tabDevice = Utils.castView(view, R.id.tab_device, "field 'tabDevice'", TabView.class);
    view7f0802df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_manage, "field 'tabManage' and method 'onViewClicked'");
    target.tabManage = Utils.castView(view, R.id.tab_manage, "field 'tabManage'", TabView.class);
    view7f0802e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The broadcast container gets a listener but no field, since MainActivity only reacts to its
    // clicks.
    view = Utils.findRequiredView(source, R.id.tab_broadcast, "method 'onViewClicked'");
    view7f0802de = view;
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
    MainActivity target = this.target;
    // A second unbind fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHome = null;
    target.tabTask = null;
    target.ivTabBroadcast = null;
    target.tabDevice = null;
    target.tabManage = null;

    // Removing listeners drops their references to the activity before the views are released.
    view7f0802e0.setOnClickListener(null);
    view7f0802e0 = null;
    view7f0802e3.setOnClickListener(null);
    view7f0802e3 = null;
    view7f0802df.setOnClickListener(null);
    view7f0802df = null;
    view7f0802e2.setOnClickListener(null);
    view7f0802e2 = null;
    view7f0802de.setOnClickListener(null);
    view7f0802de = null;
  }
}
