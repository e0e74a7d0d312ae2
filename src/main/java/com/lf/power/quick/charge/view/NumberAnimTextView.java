/*
 * Parses both ends as BigDecimal, shows the start value at once, then on each animator frame shows
 * the interpolated value rounded to a common scale. The counting flag lets the view tell its own
 * frame updates apart from outside setText calls. Only outside calls cancel and drop the running
 * animator, and that includes the previous run when animateNumber is called again.
 */
package com.lf.power.quick.charge.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts from one number to another over setDuration milliseconds. The shown
 * number keeps as many decimals as the more precise input, followed by the postfix. A setText from
 * outside stops a running count, so the later text stays.
 */
public class NumberAnimTextView extends TextView {

    private long duration = 1000;
    private String postfix = "";
    private ValueAnimator animator;
    private boolean counting;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix == null ? "" : postfix;
    }

    public void setRange(String from, String to) {
        animateNumber(from, to);
    }

    public void animateNumber(String from, String to) {
        final BigDecimal start;
        final BigDecimal end;
        try {
            start = new BigDecimal(from.trim());
            end = new BigDecimal(to.trim());
        } catch (RuntimeException e) {
            setText(to + postfix);
            return;
        }
        // This is set before the new animator is stored, so it cancels any previous run rather
        // than this one.
        setText(start.toPlainString() + postfix);
        // For example, "1.5" and "10" give scale 1; a negative scale, as from "1E+3", is raised to
        // 0.
        final int scale = Math.max(0, Math.max(start.scale(), end.scale()));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, counting from 0 to 10 at fraction 0.25 gives 2.5, shown as "3"
                // after HALF_UP rounding at scale 0.
                BigDecimal value = start.add(end.subtract(start)
                        .multiply(BigDecimal.valueOf(animation.getAnimatedFraction())));
                counting = true;
                setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix);
                counting = false;
            }
        });
        animator.start();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!counting && animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        super.setText(text, type);
    }
}
