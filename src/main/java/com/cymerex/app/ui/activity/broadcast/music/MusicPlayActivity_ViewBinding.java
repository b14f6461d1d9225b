/*
 * Connects MusicPlayActivity's layout to its fields. The constructor finds thirteen views by id,
 * casts each one to its declared type and stores it on the target. For nine of them it also keeps
 * the view here and sets a debouncing click listener that passes the click to
 * target.onViewClicked. unbind reverses this once: it nulls the target's fields, removes each
 * stored listener and drops its own references. Every binding is required, so a missing id or a
 * view of the wrong type fails when the object is built.
 */
package com.cymerex.app.ui.activity.broadcast.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Binds the views and click handlers of MusicPlayActivity. Every view here is required; all nine
 * clickable views go to onViewClicked.
 */
public class MusicPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null afterwards means the bindings are released.
   */
  private MusicPlayActivity target;

  /**
   * Kept only so unbind can remove the click listener. The same holds for the eight View fields
   * below.
   */
  private View tvCloseView;

  private View ivCloseView;

  private View ivBackView;

  private View ivPlayListView;

  private View tvDeviceNumView;

  private View ivPlayView;

  private View ivPlayLastView;

  private View ivPlayNextView;

  private View ivPlayTypeView;

  @UiThread
  public MusicPlayActivity_ViewBinding(MusicPlayActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPlayActivity_ViewBinding(final MusicPlayActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing, naming the field
    // and the method that need it.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has finished with
    // the previous one, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All nine views share this one handler, so it has only the clicked view, for example its
        // id, to tell them apart.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_list, "field 'ivPlayList' and method 'onViewClicked'");
    target.ivPlayList = Utils.castView(view, R.id.iv_play_list, "field 'ivPlayList'", ImageView.class);
    ivPlayListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_device_num, "field 'tvDeviceNum' and method 'onViewClicked'");
    target.tvDeviceNum = Utils.castView(view, R.id.tv_device_num, "field 'tvDeviceNum'", TextView.class);
    tvDeviceNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_last, "field 'ivPlayLast' and method 'onViewClicked'");
    target.ivPlayLast = Utils.castView(view, R.id.iv_play_last, "field 'ivPlayLast'", ImageView.class);
    ivPlayLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_next, "field 'ivPlayNext' and method 'onViewClicked'");
    target.ivPlayNext = Utils.castView(view, R.id.iv_play_next, "field 'ivPlayNext'", ImageView.class);
    ivPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_type, "field 'ivPlayType' and method 'onViewClicked'");
    target.ivPlayType = Utils.castView(view, R.id.iv_play_type, "field 'ivPlayType'", ImageView.class);
    ivPlayTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These last four views have no click handler, so they are found and cast in one step and are
    // not kept here.
    target.ivPlayAnim = Utils.findRequiredViewAsType(source, R.id.iv_play_anim, "field 'ivPlayAnim'", ImageView.class);
    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seek_bar_volume, "field 'seekBarVolume'", IndicatorSeekBar.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicPlayActivity target = this.target;
    // A second unbind throws here and does not try to clear fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    // Nulls the target's view fields so they stop pointing into the view hierarchy after unbind.
    target.tvClose = null;
    target.ivClose = null;
    target.ivBack = null;
    target.ivPlayList = null;
    target.tvDeviceNum = null;
    target.ivPlay = null;
    target.ivPlayLast = null;
    target.ivPlayNext = null;
    target.ivPlayType = null;
    target.ivPlayAnim = null;
    target.tvMusicName = null;
    target.seekBarVolume = null;
    target.tvVolume = null;

    // Each listener holds the target, so a view that lives on elsewhere would keep the activity
    // reachable if its listener were not removed.
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivPlayListView.setOnClickListener(null);
    ivPlayListView = null;
    tvDeviceNumView.setOnClickListener(null);
    tvDeviceNumView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivPlayLastView.setOnClickListener(null);
    ivPlayLastView = null;
    ivPlayNextView.setOnClickListener(null);
    ivPlayNextView = null;
    ivPlayTypeView.setOnClickListener(null);
    ivPlayTypeView = null;
  }
}
