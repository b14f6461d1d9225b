/*
 * Binds BroadcastActivity's tab views with ButterKnife: the constructor looks up each tab's label,
 * indicator and container under a root view, assigns them to the activity's fields and routes
 * every container click to onViewClicked. Each container is also kept here so unbind can detach
 * its listener. Binding must happen before the activity uses those fields, and unbind may run only
 * once, after which the activity's view fields are null.
 */
package com.cymerex.app.ui.activity.broadcast;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class BroadcastActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a second call.
   */
  private BroadcastActivity target;

  /**
   * Container views held only so unbind can remove the click listeners set on them.
   */
  private View layoutTabTextView;
  private View layoutTabMusicView;
  private View layoutTabAudioView;
  private View layoutTabSpeakView;
  private View layoutTabFmView;

  @UiThread
  public BroadcastActivity_ViewBinding(BroadcastActivity target) {
    // Uses the window's decor view as the root, so every bound id is searched in the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BroadcastActivity_ViewBinding(final BroadcastActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed form throw if the id is missing from the layout, with the
    // quoted description in the message; castView fails the same way if the container is not a
    // LinearLayout.
    target.tvTabText = Utils.findRequiredViewAsType(source, R.id.tv_tab_text, "field 'tvTabText'", TextView.class);
    target.viewTabText = Utils.findRequiredView(source, R.id.view_tab_text, "field 'viewTabText'");
    view = Utils.findRequiredView(source, R.id.layout_tab_text, "field 'layoutTabText' and method 'onViewClicked'");
    target.layoutTabText = Utils.castView(view, R.id.layout_tab_text, "field 'layoutTabText'", LinearLayout.class);
    layoutTabTextView = view;
    // ButterKnife's DebouncingOnClickListener wraps the click and passes the clicked view on, so
    // onViewClicked can tell the tabs apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The music, audio, speak and FM tabs repeat the same three lookups and the same listener.
    target.tvTabMusic = Utils.findRequiredViewAsType(source, R.id.tv_tab_music, "field 'tvTabMusic'", TextView.class);
    target.viewTabMusic = Utils.findRequiredView(source, R.id.view_tab_music, "field 'viewTabMusic'");
    view = Utils.findRequiredView(source, R.id.layout_tab_music, "field 'layoutTabMusic' and method 'onViewClicked'");
    target.layoutTabMusic = Utils.castView(view, R.id.layout_tab_music, "field 'layoutTabMusic'", LinearLayout.class);
    layoutTabMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTabAudio = Utils.findRequiredViewAsType(source, R.id.tv_tab_audio, "field 'tvTabAudio'", TextView.class);
    target.viewTabAudio = Utils.findRequiredView(source, R.id.view_tab_audio, "field 'viewTabAudio'");
    view = Utils.findRequiredView(source, R.id.layout_tab_audio, "field 'layoutTabAudio' and method 'onViewClicked'");
    target.layoutTabAudio = Utils.castView(view, R.id.layout_tab_audio, "field 'layoutTabAudio'", LinearLayout.class);
    layoutTabAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTabSpeak = Utils.findRequiredViewAsType(source, R.id.tv_tab_speak, "field 'tvTabSpeak'", TextView.class);
    target.viewTabSpeak = Utils.findRequiredView(source, R.id.view_tab_speak, "field 'viewTabSpeak'");
    view = Utils.findRequiredView(source, R.id.layout_tab_speak, "field 'layoutTabSpeak' and method 'onViewClicked'");
    target.layoutTabSpeak = Utils.castView(view, R.id.layout_tab_speak, "field 'layoutTabSpeak'", LinearLayout.class);
    layoutTabSpeakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTabFm = Utils.findRequiredViewAsType(source, R.id.tv_tab_fm, "field 'tvTabFm'", TextView.class);
    target.viewTabFm = Utils.findRequiredView(source, R.id.view_tab_fm, "field 'viewTabFm'");
    view = Utils.findRequiredView(source, R.id.layout_tab_fm, "field 'layoutTabFm' and method 'onViewClicked'");
    target.layoutTabFm = Utils.castView(view, R.id.layout_tab_fm, "field 'layoutTabFm'", LinearLayout.class);
    layoutTabFmView = view;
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
    // target is cleared before the fields, so a second unbind throws instead of running again on
    // the activity.
    BroadcastActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this any use of these fields in the activity, such as checkTab, would throw
    // NullPointerException.
    target.tvTabText = null;
    target.viewTabText = null;
    target.layoutTabText = null;
    target.tvTabMusic = null;
    target.viewTabMusic = null;
    target.layoutTabMusic = null;
    target.tvTabAudio = null;
    target.viewTabAudio = null;
    target.layoutTabAudio = null;
    target.tvTabSpeak = null;
    target.viewTabSpeak = null;
    target.layoutTabSpeak = null;
    target.tvTabFm = null;
    target.viewTabFm = null;
    target.layoutTabFm = null;

    // Removing the listeners drops the anonymous classes, each of which holds the activity as
    // target.
    layoutTabTextView.setOnClickListener(null);
    layoutTabTextView = null;
    layoutTabMusicView.setOnClickListener(null);
    layoutTabMusicView = null;
    layoutTabAudioView.setOnClickListener(null);
    layoutTabAudioView = null;
    layoutTabSpeakView.setOnClickListener(null);
    layoutTabSpeakView = null;
    layoutTabFmView.setOnClickListener(null);
    layoutTabFmView = null;
  }
}
