/*
 * Both callbacks get the DialogInterface; only onConfirm also receives a message string.
 */
package com.cymerex.app.mvp.contract;

import android.content.DialogInterface;

/**
 * 确认对话框的按钮回调，对话框由回调自己关闭
 */
public interface OnDialogClickListener {
    void onConfirm(DialogInterface dialog, String msg);

    void onCancel(DialogInterface dialog);
}
