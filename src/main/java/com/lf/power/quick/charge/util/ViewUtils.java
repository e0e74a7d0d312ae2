/*
 * Helpers for custom views: choosing a measured size from a MeasureSpec, dp-to-pixel conversion,
 * and in-place array reversal.
 */
package com.lf.power.quick.charge.util;

import android.content.Context;
import android.view.View;

public class ViewUtils {
    /**
     * EXACTLY takes the spec size, AT_MOST caps the default at it, and any other mode keeps the
     * default; for example, default 200 with AT_MOST 150 gives 150.
     */
    public static int resolveMeasureSize(int measureSpec, int defaultSize) {
        int result = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            default:
                result = defaultSize;
                break;
        }
        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds away from zero on both sides: at density 2.75, 10dp gives 27.5 + 0.5 = 28 and
        // -10dp gives -27.5 - 0.5 = -28.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Swaps pairs from both ends and returns the same array, so callers see the change; an
     * odd-length array keeps its middle element, and null returns null.
     */
    public static <T> T[] reverse(T[] list) {
        if (list != null) {
            T temp;
            int size = list.length;
            for (int i = 0; i < size / 2; i++) {
                temp = list[i];
                list[i] = list[size - i - 1];
                list[size - i - 1] = temp;
            }
            return list;
        } else {
            return null;
        }
    }

}
