// Stand-in for the Baidu map SDK (com.baidu.mapapi): start-up calls only; no map is shown, so both do nothing.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
