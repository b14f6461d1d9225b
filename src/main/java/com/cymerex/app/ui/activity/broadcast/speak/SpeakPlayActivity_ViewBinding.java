/*
 * Connects SpeakPlayActivity's fields and click handling to its layout. The constructor finds each
 * view by id under a root view, casts it into the activity's field, and routes clicks on the back,
 * play and device-count views to onViewClicked through debouncing listeners. unbind undoes this
 * and may run only once.
 */
package com.cymerex.app.ui.activity.broadcast.speak;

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

public class SpeakPlayActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null afterwards marks the bindings as cleared.
     */
    private SpeakPlayActivity target;

    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View view7f08014b;
    private View view7f08016f;
    private View view7f08036a;

    @UiThread
    public SpeakPlayActivity_ViewBinding(SpeakPlayActivity target) {
        // Without a given root, views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SpeakPlayActivity_ViewBinding(final SpeakPlayActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when this id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f08014b = view;
        // A debouncing listener drops clicks that arrive right after another one, so a double tap
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are only found and cast, and are not kept for unbind.
        target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seek_bar_volume, "field 'seekBarVolume'", IndicatorSeekBar.class);
        target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        view7f08016f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.lineWaveView = Utils.findRequiredViewAsType(source, R.id.line_wave_view, "field 'lineWaveView'", LineWaveVoiceView.class);
        view = Utils.findRequiredView(source, R.id.tv_device_num, "field 'tvDeviceNum' and method 'onViewClicked'");
        target.tvDeviceNum = Utils.castView(view, R.id.tv_device_num, "field 'tvDeviceNum'", TextView.class);
        view7f08036a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvSpeakStatus = Utils.findRequiredViewAsType(source, R.id.tv_speak_status, "field 'tvSpeakStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpeakPlayActivity target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and listeners releases the activity's hold on its views and the
        // views' hold on the activity.
        target.ivBack = null;
        target.seekBarVolume = null;
        target.tvVolume = null;
        target.ivPlay = null;
        target.lineWaveView = null;
        target.tvDeviceNum = null;
        target.tvSpeakStatus = null;

        view7f08014b.setOnClickListener(null);
        view7f08014b = null;
        view7f08016f.setOnClickListener(null);
        view7f08016f = null;
        view7f08036a.setOnClickListener(null);
        view7f08036a = null;
    }
}
