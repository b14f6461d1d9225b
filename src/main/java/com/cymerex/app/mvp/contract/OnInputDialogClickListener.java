/*
 * Works with AlertDialog rather than DialogInterface; only onConfirm carries the entered text.
 */
package com.cymerex.app.mvp.contract;

import android.app.AlertDialog;

/**
 * 输入对话框的按钮回调，content为输入的非空文字，对话框由回调自己关闭
 */
public interface OnInputDialogClickListener {
    void onConfirm(AlertDialog dialog, String content);

    void onCancel(AlertDialog dialog);
}
