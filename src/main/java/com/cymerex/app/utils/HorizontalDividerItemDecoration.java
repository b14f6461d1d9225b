/*
 * Draws a solid band of a fixed pixel size under RecyclerView items. getItemOffsets reserves the
 * band below an item and onDraw paints it there. Both use hasDivider, so the reserved space and
 * the painted band always match. All settings are fixed when the Builder builds the decoration.
 */
package com.cymerex.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的横向分隔线，默认最后一项下面不画
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final boolean showLastDivider;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        size = builder.size;
        showLastDivider = builder.showLastDivider;
        paint.setColor(builder.color);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // Views being removed have NO_POSITION and get no divider. Without showLastDivider the
        // last item is skipped; with 5 items, only positions 0 to 3 get one.
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION
                && (showLastDivider || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Adding translationY keeps the band under an item that is moving. The band spans
                // the width between the parent's left and right padding.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }

    public static class Builder {
        /**
         * The band defaults to 1 px. color defaults to 0, which as an ARGB int is fully
         * transparent.
         */
        private int size = 1;
        private int color;
        private boolean showLastDivider;

        public Builder(Context context) {
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
