/*
 * Converts dp to pixels by multiplying by the display density; for example, 10 dp at density 2.0
 * is 20 px.
 */
package com.cymerex.app.utils;

import android.content.Context;

public class DensityUtils {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
