/*
 * Draws three bottom-aligned bars in the primary colour, each a fifth of the view wide with a
 * fifth-wide gap between them, at half, full and seven tenths of the view's height.
 */
package com.cymerex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cymerex.app.R;

/**
 * 正在播放的标记：三根高低不同的竖条
 */
public class Indicator extends View {
    private static final float[] HEIGHTS = {0.5f, 1f, 0.7f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 5f;
        for (int i = 0; i < HEIGHTS.length; i++) {
            // Bar i spans x from 2iw to (2i+1)w; in a 100 px high view the bar tops sit at 50, 0
            // and 30.
            canvas.drawRect(w * 2 * i, getHeight() * (1 - HEIGHTS[i]), w * (2 * i + 1), getHeight(), paint);
        }
    }
}
