// Stand-in for ZXingLite (com.king.zxing): receives each scanned text.
package com.king.zxing;

public interface OnCaptureCallback {

    /** @return true when the result was handled */
    boolean onResultCallback(String result);
}
