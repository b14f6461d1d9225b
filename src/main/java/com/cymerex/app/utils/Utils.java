/*
 * Small static helpers for strings, lists, ids, volume and the soft keyboard.
 */
package com.cymerex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.UUID;

public class Utils {
    public static boolean isEmpty(String s) {
        // Only null or length 0 counts as empty; " " is not empty.
        return s == null || s.length() == 0;
    }

    /**
     * 选择页没带回的列表按空列表处理，因各播放页和MainActivity读这些列表时不判空
     */
    public static <T> ArrayList<T> orEmpty(ArrayList<T> list) {
        return list != null ? list : new ArrayList<>();
    }

    /**
     * 每次生成新的操作id
     */
    public static String getOperationId() {
        // A random UUID with the dashes removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 音量限定在0~100
     */
    public static int resetVolume(int volume) {
        // For example, 120 gives 100 and -5 gives 0.
        return Math.max(0, Math.min(100, volume));
    }

    /**
     * 隐藏软键盘
     */
    public static void hintKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
