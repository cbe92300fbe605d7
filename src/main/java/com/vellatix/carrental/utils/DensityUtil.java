/*
 * Converts pixels to dp by dividing by screen density and rounding: 46 px at density 3 gives 15.33
 * + 0.5, truncated to 15.
 */
package com.vellatix.carrental.utils;

import android.content.Context;

/**
 * 像素与dp的换算。
 */
public class DensityUtil {

    /**
     * 将px值转换为dp值，四舍五入。
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
