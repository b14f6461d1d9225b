/*
 * Builds AlertDialogs whose buttons only call back into a listener and leave closing to the
 * caller. confirm and input show the dialog first and then replace the button click listeners,
 * which stops a click from closing the dialog by itself. The Runnable overloads wrap this in a
 * listener that dismisses on either button and runs the action only on confirm. Input dialogs pass
 * the trimmed text to onConfirm and refuse blank text with a toast.
 */
package com.cymerex.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cymerex.app.R;
import com.cymerex.app.mvp.contract.OnDialogClickListener;
import com.cymerex.app.mvp.contract.OnInputDialogClickListener;

/**
 * 确认、输入和播放时长对话框。按钮只回调，关闭由回调决定；返回键或点外部取消时回调onCancel
 */
public class DialogUtils {

    /**
     * Cancelable, so pressing back or tapping outside calls listener.onCancel.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, OnDialogClickListener listener) {
        return confirm(context, title, message, true, listener);
    }

    /**
     * 按钮关闭对话框，确认时再执行onConfirm
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, Runnable onConfirm) {
        return showConfirmDialog(context, title, message, new OnDialogClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog, String msg) {
                // The dialog is closed before the action starts.
                dialog.dismiss();
                onConfirm.run();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 标题和内容为字符串资源，确认时再执行onConfirm
     */
    public static AlertDialog showConfirmDialog(Context context, int title, int message, Runnable onConfirm) {
        return showConfirmDialog(context, context.getString(title), context.getString(message), onConfirm);
    }

    /**
     * 同showConfirmDialog，但只能用按钮关闭
     */
    public static AlertDialog showConfirmDialog2(Context context, String title, String message, OnDialogClickListener listener) {
        return confirm(context, title, message, false, listener);
    }

    private static AlertDialog confirm(Context context, String title, String message, boolean cancelable, OnDialogClickListener listener) {
        // Buttons get null listeners here; the real ones are set after show, because getButton has
        // no button before then.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.str_dialog_confirm, null)
                .setNegativeButton(R.string.str_dialog_cancel, null)
                .setOnCancelListener(listener::onCancel)
                .create();
        dialog.show();
        // Replacing the listener after show stops a click from dismissing the dialog
        // automatically. onConfirm receives the message text as its second argument.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.onConfirm(dialog, message));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onCancel(dialog));
        return dialog;
    }

    /**
     * 文字输入框，最多maxLength个字，空白内容不能确认
     */
    public static AlertDialog showInputDialog(Context context, String title, String hint, String text, int maxLength, OnInputDialogClickListener listener) {
        return input(context, title, hint, text, InputType.TYPE_CLASS_TEXT, maxLength, listener);
    }

    /**
     * 播放时长输入框，只能输入数字
     */
    public static AlertDialog showPlayDurationDialog(Context context, String title, String text, OnInputDialogClickListener listener) {
        // The title doubles as the hint, and input stops at 4 digits, so the largest value is
        // 9999. The number input class rules out signs and decimals.
        return input(context, title, title, text, InputType.TYPE_CLASS_NUMBER, 4, listener);
    }

    private static AlertDialog input(Context context, String title, String hint, String text, int inputType, int maxLength, OnInputDialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        EditText editText = view.findViewById(R.id.et_dialog_input);
        editText.setInputType(inputType);
        // The filter is set before setText, so prefilled text longer than maxLength is cut as
        // well.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setHint(hint);
        editText.setText(text);
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.str_dialog_confirm, null)
                .setNegativeButton(R.string.str_dialog_cancel, null)
                .create();
        // The dialog is cancelable by default, so pressing back or tapping outside also reports
        // onCancel.
        dialog.setOnCancelListener(d -> listener.onCancel(dialog));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String content = editText.getText().toString().trim();
            // Whitespace-only input shows a toast and leaves the dialog open.
            if (content.isEmpty()) {
                T.s(R.string.str_input_can_not_be_empty);
            } else {
                listener.onConfirm(dialog, content);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onCancel(dialog));
        return dialog;
    }
}
