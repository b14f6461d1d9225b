/*
 * Looks up each bound field of the details activity in its layout and sends taps on the back icon,
 * the start button and the stop-task button to onViewClicked(View). The constructor requires every
 * id to be present with the expected type, so it must run once the content view exists. unbind
 * sets every bound field to null and detaches the three listeners, and throws if it is called a
 * second time.
 */
package com.cymerex.app.ui.activity.monitor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;
import com.warkiz.widget.IndicatorSeekBar;

public class TaskMonitorDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where setting it to null marks the bindings as cleared.
   */
  private TaskMonitorDetailsActivity target;

  /**
   * The three clickable views are kept here so that unbind can remove their listeners.
   */
  private View viewToolLeft;

  private View viewBtnTaskStart;

  /**
   * The stop-task button has no field on the activity, so this is the only reference to it.
   */
  private View viewBtnStopTask;

  @UiThread
  public TaskMonitorDetailsActivity_ViewBinding(TaskMonitorDetailsActivity target) {
    // Binds against the decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskMonitorDetailsActivity_ViewBinding(final TaskMonitorDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, so an error for a missing id points to both
    // uses.
    view = Utils.findRequiredView(source, R.id.tool_left, "field 'toolLeft' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws with the field name if it is
    // not.
    target.toolLeft = Utils.castView(view, R.id.tool_left, "field 'toolLeft'", ImageView.class);
    viewToolLeft = view;
    // Each listener passes the tapped view on, which lets onViewClicked branch on v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.toolRight = Utils.findRequiredViewAsType(source, R.id.tool_right, "field 'toolRight'", ImageView.class);
    target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'tvTaskName'", TextView.class);
    target.layoutTaskName = Utils.findRequiredViewAsType(source, R.id.layout_task_name, "field 'layoutTaskName'", LinearLayout.class);
    target.tvTaskType = Utils.findRequiredViewAsType(source, R.id.tv_task_type, "field 'tvTaskType'", TextView.class);
    target.layoutTaskType = Utils.findRequiredViewAsType(source, R.id.layout_task_type, "field 'layoutTaskType'", LinearLayout.class);
    target.tvCycleDate = Utils.findRequiredViewAsType(source, R.id.tv_cycle_date, "field 'tvCycleDate'", TextView.class);
    target.layoutCycleDate = Utils.findRequiredViewAsType(source, R.id.layout_cycle_date, "field 'layoutCycleDate'", LinearLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.layoutStartTime = Utils.findRequiredViewAsType(source, R.id.layout_start_time, "field 'layoutStartTime'", LinearLayout.class);
    // The layout must use IndicatorSeekBar at this id, otherwise the typed lookup throws.
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seek_bar_volume, "field 'seekBarVolume'", IndicatorSeekBar.class);
    target.tvTaskVolume = Utils.findRequiredViewAsType(source, R.id.tv_task_volume, "field 'tvTaskVolume'", TextView.class);
    target.layoutTaskVolume = Utils.findRequiredViewAsType(source, R.id.layout_task_volume, "field 'layoutTaskVolume'", LinearLayout.class);
    target.tvPlayType = Utils.findRequiredViewAsType(source, R.id.tv_play_type, "field 'tvPlayType'", TextView.class);
    target.layoutPlayType = Utils.findRequiredViewAsType(source, R.id.layout_play_type, "field 'layoutPlayType'", LinearLayout.class);
    target.tvPlayContextType = Utils.findRequiredViewAsType(source, R.id.tv_play_context_type, "field 'tvPlayContextType'", TextView.class);
    target.tvPlayContext = Utils.findRequiredViewAsType(source, R.id.tv_play_context, "field 'tvPlayContext'", TextView.class);
    target.layoutPlayContext = Utils.findRequiredViewAsType(source, R.id.layout_play_context, "field 'layoutPlayContext'", LinearLayout.class);
    target.tvPlayNum = Utils.findRequiredViewAsType(source, R.id.tv_play_num, "field 'tvPlayNum'", TextView.class);
    target.layoutPlayNum = Utils.findRequiredViewAsType(source, R.id.layout_play_num, "field 'layoutPlayNum'", LinearLayout.class);
    target.tvBroadcastRange = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_range, "field 'tvBroadcastRange'", TextView.class);
    target.layoutBroadcastRange = Utils.findRequiredViewAsType(source, R.id.layout_broadcast_range, "field 'layoutBroadcastRange'", LinearLayout.class);
    target.tvDeviceAreaGroup = Utils.findRequiredViewAsType(source, R.id.tv_device_area_group, "field 'tvDeviceAreaGroup'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    // The field and the listener refer to the same view object, the one later detached through
    // viewBtnTaskStart.
    view = Utils.findRequiredView(source, R.id.btn_task_start, "field 'btnTaskStart' and method 'onViewClicked'");
    target.btnTaskStart = Utils.castView(view, R.id.btn_task_start, "field 'btnTaskStart'", Button.class);
    viewBtnTaskStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPlayMode = Utils.findRequiredViewAsType(source, R.id.tv_play_mode, "field 'tvPlayMode'", TextView.class);
    target.layoutTaskStart = Utils.findRequiredViewAsType(source, R.id.layout_task_start, "field 'layoutTaskStart'", LinearLayout.class);
    // This button only gets a click listener and is stored nowhere on the activity.
    view = Utils.findRequiredView(source, R.id.btn_stop_task, "method 'onViewClicked'");
    viewBtnStopTask = view;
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
    TaskMonitorDetailsActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbind has run, the activity reads null from every bound view field.
    target.toolLeft = null;
    target.toolTitle = null;
    target.toolRight = null;
    target.tvTaskName = null;
    target.layoutTaskName = null;
    target.tvTaskType = null;
    target.layoutTaskType = null;
    target.tvCycleDate = null;
    target.layoutCycleDate = null;
    target.tvStartTime = null;
    target.layoutStartTime = null;
    target.seekBarVolume = null;
    target.tvTaskVolume = null;
    target.layoutTaskVolume = null;
    target.tvPlayType = null;
    target.layoutPlayType = null;
    target.tvPlayContextType = null;
    target.tvPlayContext = null;
    target.layoutPlayContext = null;
    target.tvPlayNum = null;
    target.layoutPlayNum = null;
    target.tvBroadcastRange = null;
    target.layoutBroadcastRange = null;
    target.tvDeviceAreaGroup = null;
    target.tvDeviceName = null;
    target.btnTaskStart = null;
    target.tvPlayMode = null;
    target.layoutTaskStart = null;

    // Listeners are removed from the kept views because each anonymous listener holds a reference
    // to the activity.
    viewToolLeft.setOnClickListener(null);
    viewToolLeft = null;
    viewBtnTaskStart.setOnClickListener(null);
    viewBtnTaskStart = null;
    viewBtnStopTask.setOnClickListener(null);
    viewBtnStopTask = null;
  }
}
