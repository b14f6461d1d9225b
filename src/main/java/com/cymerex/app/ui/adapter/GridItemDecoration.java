/*
 * Adds spacing to grid RecyclerViews, configured through Builder, which turns dimension and color
 * resources into pixels and a color. getItemOffsets reserves a right gap for every column but the
 * last. It also reserves a bottom gap for every row, except the final row when showLastLine is
 * false. onDraw reuses those same offsets to paint the gaps in the chosen color. Any layout
 * manager other than GridLayoutManager is treated as a single column.
 */
package com.cymerex.app.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间隔：列之间horizontalSpan，行之间verticalSpan，用指定颜色填充；showLastLine时最后一行下面也留间隔
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        horizontalSpan = builder.horizontalSpan;
        verticalSpan = builder.verticalSpan;
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // With one column, every item is in the last column, so only vertical gaps apply.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed have no adapter position, so they get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int count = parent.getAdapter().getItemCount();
        // With 3 columns, positions 2, 5 and 8 are last in their row and get no right gap.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // With 3 columns and 7 items, the last row is (7 - 1) / 3 = 2, so only position 6 (6 / 3 =
        // 2) counts as last-row and positions 3 to 5 do not.
        boolean lastRow = position / spanCount == (count - 1) / spanCount;
        outRect.set(0, 0, lastColumn ? 0 : horizontalSpan, lastRow && !showLastLine ? 0 : verticalSpan);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect r = new Rect();
            // The offsets are recomputed so the painted area matches the space reserved for this
            // child exactly.
            getItemOffsets(r, child, parent, state);
            // Paints the right gap down through the bottom gap, which also fills the corner below
            // and to the right of the child.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + r.right, child.getBottom() + r.bottom, paint);
            // Paints the bottom gap under the child's own width.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + r.bottom, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(@DimenRes int id) {
            // Spans are converted from dimension resources to whole pixels when the builder is
            // set.
            horizontalSpan = context.getResources().getDimensionPixelSize(id);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int id) {
            verticalSpan = context.getResources().getDimensionPixelSize(id);
            return this;
        }

        public Builder setColorResource(@ColorRes int id) {
            color = ContextCompat.getColor(context, id);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
