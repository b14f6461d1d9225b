/*
 * Shows short toasts through the application Context, so callers need no Activity. The int
 * overload first looks the text up as a string resource.
 */
package com.cymerex.app.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.cymerex.app.HT;

/**
 * 短提示
 */
public class T {
    public static void s(String msg) {
        Toast.makeText(HT.get().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void s(@StringRes int resId) {
        s(HT.get().getApplication().getString(resId));
    }
}
