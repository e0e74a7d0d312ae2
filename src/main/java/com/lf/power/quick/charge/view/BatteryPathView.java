/*
 * Draws the home_path bitmap and fills its opaque pixels with a light-blue colour, from the top of
 * the view down to a percentage of its height. setProgress stores that percentage and asks for a
 * redraw. onDraw composites the bitmap and the fill in an offscreen layer. onMeasure sizes the
 * view to the bitmap whenever the parent does not fix a size.
 */
package com.lf.power.quick.charge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lf.power.quick.charge.R;

public class BatteryPathView extends ImageView {

    private Paint paint;
    private Bitmap bitmap;
    private int progress;

    public BatteryPathView(Context context) {
        this(context,null);
    }

    public BatteryPathView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BatteryPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr,0);
        paint = new Paint();
        progress = 0;
        // Decoded once and reused on every draw; onMeasure also reads its width and height, so it
        // must exist before the first measure pass.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.home_path);
        paint.setColor(Color.parseColor("#CFEBFF"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Treated as a percentage: onDraw divides by 100 and nothing clamps the value, so the caller
     * keeps it within 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count ;
        // An offscreen layer isolates the composite, so SRC_IN below sees only the bitmap's pixels
        // and not whatever lies behind the view; API 28 and up use the overload without save
        // flags.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            count= canvas.saveLayer(0,0,getWidth(),getHeight(),null);
        }else{
            count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        // Fill only the non-transparent part of the bitmap, up to the progress height
        canvas.drawBitmap(bitmap,0,0,paint);
        // SRC_IN keeps the rectangle only where the layer already holds bitmap alpha, and paints
        // those pixels in the fill colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Integer arithmetic: with height 200 and progress 45, 200*45 = 9000, and 9000/100 gives a
        // fill 90 px deep from the top.
        canvas.drawRect(0,0,getWidth(),getHeight()*progress/100,paint);
        // Cleared so the next onDraw draws the bitmap with plain source-over before switching
        // modes again.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // For wrap_content-style specs, the size is forced to the bitmap's pixel size, so the
        // drawn bitmap and the fill rectangle line up with the view bounds.
        if(widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(bitmap.getWidth(),MeasureSpec.EXACTLY);
        }
        if(heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(bitmap.getHeight(),MeasureSpec.EXACTLY);
        }
        // Measures again with the rewritten specs; the result of the first super call is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
