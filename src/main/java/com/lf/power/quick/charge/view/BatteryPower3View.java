/*
 * Draws a battery gauge from the view's current size on every draw: a rounded outline inset by
 * half its stroke, a cap on the right, and an inner bar whose length follows progress. setProgress
 * clamps its input to 0–100 and redraws, and it is the only thing that changes the drawing.
 */
package com.lf.power.quick.charge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline with a cap on the right, filled from the left to the progress percent: green
 * above 20 %, red at 20 % or less.
 */
public class BatteryPower3View extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public BatteryPower3View(Context context) {
        this(context, null);
    }

    public BatteryPower3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.parseColor("#888888"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The stroke grows with height as h/12 but never drops below 2 px, and the cap takes w/14
        // of the width.
        float stroke = Math.max(2f, h / 12f);
        float cap = w / 14f;
        outlinePaint.setStrokeWidth(stroke);
        rect.set(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, outlinePaint);
        fillPaint.setColor(Color.parseColor(progress > 20 ? "#2DC76D" : "#FF3E3E"));
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, fillPaint);
        float inner = stroke * 1.5f;
        // For example, with w=140 and h=60: stroke is 5, cap is 10, the outline's right edge is
        // 127.5 and inner is 7.5, so 50 % ends the bar at 7.5 + 115 × 0.5 = 65. At 0 % the bar has
        // zero width.
        float right = inner + (rect.right - stroke - inner) * progress / 100f;
        canvas.drawRect(inner, inner, right, h - inner, fillPaint);
    }
}
