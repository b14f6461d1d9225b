package com.cymerex.app.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View toolLeftView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // The decor view is the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing, naming the field in the message.
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tool_left, "method 'onClick'");
    toolLeftView = view;
    // The debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolTitle = null;
    target.webView = null;

    // The listener is cleared so the view no longer holds a reference to the activity.
    toolLeftView.setOnClickListener(null);
    toolLeftView = null;
  }
}
