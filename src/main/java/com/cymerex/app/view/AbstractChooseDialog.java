/*
 * A list dialog lets the user tick rows in single or multiple mode and hands the ticked positions
 * to the subclass's confirm. The constructor writes the starting ticks into the caller's
 * ChooseInfo objects. The row click listener rewrites them in place, and the confirm button reads
 * them back, so those objects hold the state that all three share.
 */
package com.cymerex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.mvp.model.ChooseInfo;
import com.cymerex.app.ui.adapter.choose.ChooseAdapter;
import com.cymerex.app.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选或多选列表对话框，确认时交回选中项的下标（升序），未选任何项时不能确认
 */
public abstract class AbstractChooseDialog extends Dialog {

    public AbstractChooseDialog(Context context, String title, List<ChooseInfo> list, List<Integer> selected, boolean multiple) {
        super(context);
        // This must come before setContentView, because Android refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        for (int i = 0; i < list.size(); i++) {
            // Positions in selected that are beyond the list are never asked for, so they have no
            // effect.
            list.get(i).setCheck(selected.contains(i));
        }
        ChooseAdapter adapter = new ChooseAdapter(list);
        adapter.setOnItemClickListener((a, view, position) -> {
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    // Single mode always ticks the clicked row, even one already ticked, while
                    // multiple mode flips it. Example: in single mode with row 0 ticked, a click
                    // on row 2 ticks row 2 and clears row 0.
                    list.get(i).setCheck(!multiple || !list.get(i).isCheck());
                } else if (!multiple) {
                    list.get(i).setCheck(false);
                }
            }
            adapter.notifyDataSetChanged();
        });
        RecyclerView rv = findViewById(R.id.rv_dialog_choose);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
            List<Integer> chosen = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCheck()) {
                    chosen.add(i);
                }
            }
            // When nothing is ticked, T.s is called with the please-choose string and the dialog
            // stays open.
            if (chosen.isEmpty()) {
                T.s(R.string.str_please_choose);
                return;
            }
            dismiss();
            confirm(chosen);
        });
    }

    protected abstract void confirm(List<Integer> chooseList);
}
