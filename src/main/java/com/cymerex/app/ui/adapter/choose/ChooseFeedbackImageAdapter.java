/*
 * Shows a list of bitmaps in rows whose layout the caller supplies; that layout must contain a
 * view with id R.id.iv.
 */
package com.cymerex.app.ui.adapter.choose;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymerex.app.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChooseFeedbackImageAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    public ChooseFeedbackImageAdapter(int layoutResId, @Nullable List<Bitmap> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Bitmap item) {
        ImageView imageView = helper.getView(R.id.iv);
        //Bitmap设为ImageView的背景
         imageView.setBackground(new BitmapDrawable(getContext().getResources(),item));
    }
}
