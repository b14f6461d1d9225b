/*
 * Binds the fragment's views by id: the camera surface, viewfinder and torch icon are looked up as
 * optional views, and the tool_left view, when present, gets a click listener that calls
 * onViewClicked. unbind reverses all of this and may be called only once.
 */
package com.cymerex.app.ui.fragment.device;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymerex.app.R;
import com.king.zxing.ViewfinderView;

public class ScanCodeConnectFragment_ViewBinding implements Unbinder {
    private ScanCodeConnectFragment target;

    private View toolLeftView;

    @UiThread
    public ScanCodeConnectFragment_ViewBinding(final ScanCodeConnectFragment target, View source) {
        this.target = target;

        View view;
        // The views are optional: a missing one stays null (the Bluetooth tab, a subclass, has none).
        // findOptionalViewAsType still throws if the view is of another type.
        target.surfaceView = Utils.findOptionalViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
        target.viewfinderView = Utils.findOptionalViewAsType(source, R.id.viewfinderView, "field 'viewfinderView'", ViewfinderView.class);
        target.ivTorch = Utils.findOptionalViewAsType(source, R.id.ivFlash, "field 'ivTorch'", ImageView.class);
        // A plain lookup, so a layout without tool_left leaves toolLeftView null and unbind has
        // nothing to detach.
        view = source.findViewById(R.id.tool_left);
        if (view != null) {
            toolLeftView = view;
            // The debouncing listener drops rapid repeat clicks, so a double tap finishes the
            // activity only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanCodeConnectFragment target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first, so any later unbind call fails the check above.
        this.target = null;
        target.surfaceView = null;
        target.viewfinderView = null;
        target.ivTorch = null;

        if (toolLeftView != null) {
            toolLeftView.setOnClickListener(null);
            toolLeftView = null;
        }
    }
}
