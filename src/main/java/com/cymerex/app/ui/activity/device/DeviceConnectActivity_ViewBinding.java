/*
 * Connects DeviceConnectActivity to its layout by assigning its four header views and routing
 * clicks on both header containers to onViewClicked. unbind clears those references and listeners
 * so the views no longer point back to the activity.
 */
package com.cymerex.app.ui.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class DeviceConnectActivity_ViewBinding implements Unbinder {
  private DeviceConnectActivity target;

  /**
   * Kept so unbind can remove the listener from the scan header container.
   */
  private View view2131231169;

  private View view2131231123;

  @UiThread
  public DeviceConnectActivity_ViewBinding(DeviceConnectActivity target) {
    // With no source view given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceConnectActivity_ViewBinding(final DeviceConnectActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, so a layout change fails here
    // rather than later.
    target.ivScanConnect = Utils.findRequiredViewAsType(source, R.id.iv_scan_connect, "field 'ivScanConnect'", ImageView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
    target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.iv_bluetooth, "field 'ivBluetooth'", ImageView.class);
    target.tvBluetooth = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth, "field 'tvBluetooth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_scan_connect, "method 'onViewClicked'");
    view2131231169 = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // gives a single tab switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bluetooth_connect, "method 'onViewClicked'");
    view2131231123 = view;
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
    DeviceConnectActivity target = this.target;
    // A second unbind call throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivScanConnect = null;
    target.tvScan = null;
    target.ivBluetooth = null;
    target.tvBluetooth = null;

    // Removing the listeners stops the views from holding the activity after unbinding.
    view2131231169.setOnClickListener(null);
    view2131231169 = null;
    view2131231123.setOnClickListener(null);
    view2131231123 = null;
  }
}
