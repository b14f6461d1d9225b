/*
 * Shows a centred text with up to twelve vertical lines on each side, whose heights follow the
 * recording volume. startRecord starts a task on the view's handler that reads the
 * AudioRecordManager volume every 100 ms, pushes it to the front of the amplitude list and
 * redraws. stopRecord ends that chain and clears the lines. The manager is set separately and may
 * be absent, in which case every sample takes the floor value.
 */
package com.cymerex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cymerex.app.R;
import com.cymerex.app.record.AudioRecordManager;

import java.util.LinkedList;

/**
 * 录音时中间显示文字（录音时长），两边的竖线随录音音量起伏，每100ms取一次音量
 */
public class LineWaveVoiceView extends View {
    private static final int LINES = 12;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The newest sample comes first, and the list holds at most LINES values, each between 0.1 and
     * 1.
     */
    private final LinkedList<Float> amplitudes = new LinkedList<>();
    private String text = "";
    private AudioRecordManager recordManager;
    private boolean recording;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            // Once recording is false, the task stops posting itself, which ends the chain.
            if (!recording) {
                return;
            }
            float db = recordManager == null ? 0 : (float) recordManager.getVolume();
            // The volume is divided by 100 and kept between 0.1 and 1: 45 gives 0.45, 150 gives 1,
            // and 0 or a missing manager gives 0.1, so a line never vanishes.
            amplitudes.addFirst(Math.max(0.1f, Math.min(1f, db / 100f)));
            if (amplitudes.size() > LINES) {
                // The oldest sample is dropped once more than LINES are held.
                amplitudes.removeLast();
            }
            invalidate();
            postDelayed(this, 100);
        }
    };

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_black));
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }


    public void setRecordManager(AudioRecordManager recordManager) {
        this.recordManager = recordManager;
    }

    public void startRecord() {
        recording = true;
        amplitudes.clear();
        // Removing any pending sample first keeps repeated starts from running two chains at once.
        removeCallbacks(sample);
        post(sample);
    }

    public void stopRecord() {
        recording = false;
        removeCallbacks(sample);
        amplitudes.clear();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending sample so the task does not keep posting after the view leaves the
        // window.
        removeCallbacks(sample);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the text is centred on cy.
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        // Lines start four stroke widths beyond the text's half width and sit three stroke widths
        // apart. With density 2 the stroke is 4 px, so the first line sits 16 px past the text and
        // each later one 12 px further out.
        float start = textPaint.measureText(text) / 2 + linePaint.getStrokeWidth() * 4;
        float step = linePaint.getStrokeWidth() * 3;
        int i = 0;
        for (float amplitude : amplitudes) {
            // half is amplitude times half the height, so amplitude 1 spans the full height, and
            // the newest sample is drawn nearest the text.
            float half = amplitude * cy, dx = start + step * i++;
            canvas.drawLine(cx - dx, cy - half, cx - dx, cy + half, linePaint);
            canvas.drawLine(cx + dx, cy - half, cx + dx, cy + half, linePaint);
        }
    }
}
