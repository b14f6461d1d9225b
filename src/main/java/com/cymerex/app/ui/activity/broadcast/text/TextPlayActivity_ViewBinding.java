/*
 * Connects TextPlayActivity to its layout. Each bound view is looked up under a source view, cast,
 * and stored in the activity's field. Clickable views get a debouncing listener that forwards to
 * onViewClicked. The clicked views are also kept here, so unbind can detach their listeners and
 * null the activity's fields. A second unbind throws because target is already null.
 */
package com.cymerex.app.ui.activity.broadcast.text;

import android.view.View;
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

public class TextPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private TextPlayActivity target;

  /**
   * Clickable views are held separately so unbind can remove their listeners after the activity's
   * fields have been nulled.
   */
  private View ivBackClickView;

  private View ivCloseClickView;

  private View layoutPlayNumClickView;

  private View ivPlayClickView;

  private View tvDeviceNumClickView;

  private View tvAudioPersonClickView;

  private View tvCloseClickView;

  @UiThread
  public TextPlayActivity_ViewBinding(TextPlayActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextPlayActivity_ViewBinding(final TextPlayActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing, with a message naming the field and method that need
    // it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to the activity's
    // shared click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.ivPlayAnim = Utils.findRequiredViewAsType(source, R.id.iv_play_anim, "field 'ivPlayAnim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPlayNum = Utils.findRequiredViewAsType(source, R.id.tv_play_num, "field 'tvPlayNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_play_num, "field 'layoutPlayNum' and method 'onViewClicked'");
    target.layoutPlayNum = Utils.castView(view, R.id.layout_play_num, "field 'layoutPlayNum'", LinearLayout.class);
    layoutPlayNumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seek_bar_volume, "field 'seekBarVolume'", IndicatorSeekBar.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_device_num, "field 'tvDeviceNum' and method 'onViewClicked'");
    target.tvDeviceNum = Utils.castView(view, R.id.tv_device_num, "field 'tvDeviceNum'", TextView.class);
    tvDeviceNumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTextName = Utils.findRequiredViewAsType(source, R.id.tv_text_name, "field 'tvTextName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_audio_person, "field 'tvAudioPerson' and method 'onViewClicked'");
    target.tvAudioPerson = Utils.castView(view, R.id.tv_audio_person, "field 'tvAudioPerson'", TextView.class);
    tvAudioPersonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tv_close has no field in the activity. It is only wired to the click handler, so its view
    // reference is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");
    tvCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextPlayActivity target = this.target;
    // Guards against a second unbind, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references.
    target.ivBack = null;
    target.ivClose = null;
    target.ivPlayAnim = null;
    target.ivPlay = null;
    target.tvPlayNum = null;
    target.layoutPlayNum = null;
    target.seekBarVolume = null;
    target.tvVolume = null;
    target.tvDeviceNum = null;
    target.tvTextName = null;
    target.tvAudioPerson = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    ivCloseClickView.setOnClickListener(null);
    ivCloseClickView = null;
    ivPlayClickView.setOnClickListener(null);
    ivPlayClickView = null;
    layoutPlayNumClickView.setOnClickListener(null);
    layoutPlayNumClickView = null;
    tvDeviceNumClickView.setOnClickListener(null);
    tvDeviceNumClickView = null;
    tvAudioPersonClickView.setOnClickListener(null);
    tvAudioPersonClickView = null;
    tvCloseClickView.setOnClickListener(null);
    tvCloseClickView = null;
  }
}
