/*
 * Connects DeviceTestActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up each required view by id, casts it, stores it in the activity, and wraps
 * the speak icon and the toolbar's left button in debouncing listeners that both call
 * onViewClicked. The one-argument constructor searches the window's decor view. unbind clears
 * every field and detaches both listeners, and a second call throws because the target is already
 * null.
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
import com.cymerex.app.view.LineWaveVoiceView;
import com.warkiz.widget.IndicatorSeekBar;

public class DeviceTestActivity_ViewBinding implements Unbinder {
  private DeviceTestActivity target;

  /**
   * Kept so unbind can detach the click listeners; the toolbar button has no field of its own in
   * the activity.
   */
  private View ivSpeakView;
  private View toolLeftView;

  @UiThread
  public DeviceTestActivity_ViewBinding(DeviceTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceTestActivity_ViewBinding(final DeviceTestActivity target, View source) {
    this.target = target;

    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tv_device_sn, "field 'tvDeviceSn'", TextView.class);
    target.tvDeviceType = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tvDeviceType'", TextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", TextView.class);
    target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_address, "field 'tvDeviceAddress'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", IndicatorSeekBar.class);
    target.voiceView = Utils.findRequiredViewAsType(source, R.id.voice_view, "field 'voiceView'", LineWaveVoiceView.class);
    View view;
    // The speak icon is both a field and a click source, so it is found once, cast, and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_speak, "field 'ivSpeak' and method 'onViewClicked'");
    target.ivSpeak = Utils.castView(view, R.id.iv_speak, "field 'ivSpeak'", ImageView.class);
    ivSpeakView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not toggle
    // the speech twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSpeak = Utils.findRequiredViewAsType(source, R.id.tv_speak, "field 'tvSpeak'", TextView.class);
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tool_left, "method 'onViewClicked'");
    toolLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceTestActivity target = this.target;
    // Clearing target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.tvDeviceSn = null;
    target.tvDeviceType = null;
    target.tvDeviceStatus = null;
    target.tvDeviceAddress = null;
    target.seekBar = null;
    target.voiceView = null;
    target.ivSpeak = null;
    target.tvSpeak = null;
    target.toolTitle = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    ivSpeakView.setOnClickListener(null);
    ivSpeakView = null;
    toolLeftView.setOnClickListener(null);
    toolLeftView = null;
  }
}
