/*
 * Paints a pale background, then fills the area below a level line whose top edge is one sine
 * period across the width. The level rises from the bottom toward the top as value approaches
 * maxValue. The setters only store and redraw, and value is clamped at draw time, so any value or
 * maxValue is accepted.
 */
package com.lf.power.quick.charge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A charge level drawn as water with a wavy surface: value / maxValue of the height is filled.
 */
public class WaveProgress extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private float value;
    private float maxValue = 100f;

    public WaveProgress(Context context) {
        this(context, null);
    }

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#E6EDFE"));
        wavePaint.setColor(Color.parseColor("#4C7BFE"));
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backgroundPaint);
        // The filled share of the height, 0 to 1.
        float percent = maxValue <= 0 ? 0f : Math.max(0f, Math.min(1f, value / maxValue));
        // For example, with h=300 and a value of 40 out of 100, the level sits at y = 300 × 0.6 =
        // 180 and the amplitude is 10 px.
        float level = h * (1 - percent);
        float amplitude = h / 30f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        // Points are placed every 4 px. Math.max(1, w) avoids dividing by zero on a zero-width
        // view, and closing the path down to the bottom corners fills the area below the wave.
        for (int x = 0; x <= w; x += 4) {
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(2 * Math.PI * x / Math.max(1, w))));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
