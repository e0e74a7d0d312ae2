/*
 * Draws a ring-shaped progress indicator: a half-transparent background track plus a round-capped
 * stroke whose sweep is a percentage of the track. In type 0 the track is a full circle and
 * progress sweeps up to 360 degrees; in type 1 the track and the progress arc both span startAngle
 * to endAngle. Styled attributes set the stroke width, colours, angles, animation flag and
 * duration at construction. setProgress either assigns the value and redraws, or runs a linear
 * ValueAnimator that updates the value, reports a rescaled figure to the listener and redraws on
 * each frame.
 */
package com.lf.power.quick.charge.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lf.power.quick.R;
import com.lf.power.quick.charge.util.ScreenUtils;

public class CircleProgressView extends View {
   private int viewSize;
    private Paint progressPaint;
   private Paint backgroundPaint;
    private RectF arcRect;
    /**
     * 1 draws an arc between startAngle and endAngle; 0 draws a full circle; any other value draws
     * nothing.
     */
    private int progressType = 1;
    /**
     * Also serves as the measured size under AT_MOST, which is twice this value.
     */
    private int defaultStrokeWidth = ScreenUtils.dp2px(6.0F);
    private OnProgressChangedListener progressListener;
    private boolean gradientEnabled = false;
    /**
     * Percentage of the track's sweep, not of a full turn.
     */
    private float progress;
    private int strokeWidth;
    private int progressColor;
    private int startAngle;
    private int endAngle;
    private int backgroundCircleColor;
    private boolean animated;
    private int duration;
    private ValueAnimator animator;
    /**
     * Share of a full turn covered by the track, as a percentage; the listener divides by it, and
     * it is set only in setProgress.
     */
    private float progressScale;
    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyleAttr, 0);
        this.strokeWidth =   (int) arr.getDimension(R.styleable.CircleProgressView_cpv_progressWidth, defaultStrokeWidth);
        this.progressColor =  arr.getColor(R.styleable.CircleProgressView_cpv_progressColor, Color.parseColor("#ffffff"));
        this.startAngle =  arr.getInt(R.styleable.CircleProgressView_cpv_startAngle,0);
        this.endAngle =  arr.getInt(R.styleable.CircleProgressView_cpv_endAngle,360);
        this.backgroundCircleColor =   arr.getColor(R.styleable.CircleProgressView_cpv_backgroundColor, Color.parseColor("#ffffff"));
        this.animated =  arr.getBoolean(R.styleable.CircleProgressView_cpv_animated, false);
        this.duration = arr.getInt(R.styleable.CircleProgressView_cpv_duration,1000);
        this.gradientEnabled =  false;
        arr.recycle();

        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundCircleColor);
        // Half opacity replaces whatever alpha the background colour carried.
        backgroundPaint.setAlpha(127);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        // The smaller side wins, which keeps the view square; onDraw relies on that for its circle
        // and bounds.
        viewSize = Math.min(measureWidth, measureHeight);
        setMeasuredDimension(viewSize, viewSize);
    }
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                result = ScreenUtils.getScreenWidth(getContext());
                break;
            case MeasureSpec.AT_MOST:
                // Wrap content gives only twice the default stroke, 12 dp, rather than a size
                // taken from the content.
                result = defaultStrokeWidth * 2;
                break;
            case MeasureSpec.EXACTLY:
                // Never smaller than the stroke width, so the ring has room for at least one
                // stroke.
                result = (widthSize < this.strokeWidth) ? this.strokeWidth
                        : widthSize;
                break;
        }

        return result;
    }
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                result = ScreenUtils.getScreenHeight(getContext());
                break;
            case MeasureSpec.AT_MOST:
                result = defaultStrokeWidth * 2;
                break;
            case MeasureSpec.EXACTLY:
                result = (heightSize < this.strokeWidth) ? this.strokeWidth
                        : heightSize;
                break;
        }

        return result;
    }
    private void initPaints() {
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the stroke stays inside the view; with viewSize 100 and
        // stroke 6, the rectangle runs from 3 to 97.
        this.arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, viewSize - strokeWidth / 2, viewSize  - strokeWidth / 2);
        if(progressType==0){
            canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2 - strokeWidth / 2, backgroundPaint);
            if (gradientEnabled){
                SweepGradient gradient = new SweepGradient(viewSize/3, viewSize/3, Color.parseColor("#FFFFD652"), Color.parseColor("#FF96C63A"));
                progressPaint.setShader(gradient);
            }
            // Angles are in degrees, clockwise from the 3 o'clock position; progress 25 sweeps 90
            // degrees.
            canvas.drawArc(this.arcRect, startAngle, 360.0f * this.progress / 100.0f, false, this.progressPaint);
        }else if(progressType==1){
            canvas.drawArc(arcRect, startAngle, (endAngle - startAngle), false, backgroundPaint);
            if(gradientEnabled){
                SweepGradient gradient = new SweepGradient(viewSize / 3, viewSize / 3, Color.parseColor("#FFFFD652"), Color.parseColor("#FF96C63A"));
                progressPaint.setShader(gradient);
            }
            // With startAngle 135, endAngle 405 and progress 50, the track sweeps 270 degrees and
            // the arc sweeps 135.
            canvas.drawArc(arcRect, startAngle, (endAngle - startAngle) * this.progress / 100.0f, false, progressPaint);
        }
    }
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
    }

    public void setProgress(float progress, boolean animated) {
        this.animated = animated;
        if(progressType ==1){
            // With a 0 to 270 degree track, 270*100/360 gives 75, so the listener receives
            // 100*progress/75.
            progressScale = (int) (((endAngle - startAngle) * 100 / 360f));
        }else{
            progressScale =100;
        }
        // Cancels any running animation, so its update listener stops overwriting progress before
        // the new value is set.
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
        if(this.animated){
            // The single argument is the animation's end value.
            animator = ValueAnimator.ofFloat(progress);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    CircleProgressView.this.progress = (float) animator.getAnimatedValue();
                    if (progressListener != null) {
                        // Converts progress from a share of the track to a share of a full circle;
                        // with scale 75, progress 30 is reported as 40. Only the animated path
                        // notifies the listener.
                        progressListener.onProgressChanged(100 * CircleProgressView.this.progress / progressScale);
                    }
                    invalidate();
                }
            });
            animator.start();
        }else{
            // Assigns the value directly; the listener is not told.
            this.progress = progress;
            invalidate();
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * No invalidate here, so the new width shows on the next draw, and the arc inset is recomputed
     * there.
     */
    public void setProgressWidth(int progressWidth) {
        this.strokeWidth = progressWidth;
        this.backgroundPaint.setStrokeWidth(progressWidth);
        this.progressPaint.setStrokeWidth(progressWidth);
    }

    /**
     * Like setEndAngle and setProgressType, this does not redraw; the change takes effect on the
     * next onDraw.
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setBackgroundCircleColor(int backgroundCircleColor) {
        this.backgroundCircleColor = backgroundCircleColor;
        this.backgroundPaint.setColor(backgroundCircleColor);
        invalidate();
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(float progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener changedListener) {
        this.progressListener = changedListener;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }
    /**
     * Applies the cap to both the track and the progress arc so their ends match.
     */
    public void setCap(Paint.Cap cap) {
        progressPaint.setStrokeCap(cap);
        backgroundPaint.setStrokeCap(cap);
    }
}
