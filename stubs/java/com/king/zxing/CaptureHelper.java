// Stand-in for ZXingLite (com.king.zxing): the camera scanner of a screen. No camera is opened; a scanned
// text comes in through onScanned(String), as the decoder would hand it, and reaches the OnCaptureCallback
// while the screen is resumed. Of the scan options only continuousScan acts here.
package com.king.zxing;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

public class CaptureHelper {

    private OnCaptureCallback callback;
    private boolean resumed;
    private boolean continuousScan;
    private boolean scanned;

    public CaptureHelper(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
        return this;
    }

    public void onCreate() {
    }

    public void onResume() {
        resumed = true;
        scanned = false;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        callback = null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** A text decoded from the camera. Without continuous scan only the first one after onResume is handed on. */
    public void onScanned(String text) {
        if (!resumed || callback == null || (scanned && !continuousScan)) return;
        scanned = true;
        // The callback's boolean result is ignored here. In ZXingLite, a false return lets the
        // helper hand the text back to the activity and finish it.
        callback.onResultCallback(text);
    }

    public CaptureHelper vibrate(boolean vibrate) {
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        return this;
    }

    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        return this;
    }

    public CaptureHelper tooDarkLux(float tooDarkLux) {
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }
}
