/*
 * A dialog shows a number picker bounded 1 to 99 and starting at the current count. The confirm
 * button passes the picked number to the subclass's confirm, and cancel only dismisses.
 */
package com.cymerex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymerex.app.R;

/**
 * 选择播放次数（1~99）
 */
public abstract class AbstractChoosePlayNumDialog extends Dialog {

    public AbstractChoosePlayNumDialog(Context context, String title, int current) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_play_num);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        NumberPicker picker = findViewById(R.id.np_play_num);
        picker.setMinValue(1);
        picker.setMaxValue(99);
        // This is set after the bounds, since the picker measures the value against the range it
        // has at that moment.
        picker.setValue(current);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
            dismiss();
            // The value is read at click time, so it is whatever the wheel shows when confirm is
            // pressed.
            confirm(picker.getValue());
        });
    }

    protected abstract void confirm(int pickerNumber);
}
