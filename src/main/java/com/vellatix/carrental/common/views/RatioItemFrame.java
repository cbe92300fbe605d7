/*
 * A container whose width comes from normal layout and whose height is derived from a
 * width-to-height ratio. The ratio is parsed once from the itemRatio attribute or set later with
 * setRatio. onMeasure then re-measures with an exact height of width divided by ratio.
 */
package com.vellatix.carrental.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellatix.carrental.R;

/**
 * 宽度固定的，高度按宽度比例设置的item容器
 */
public class RatioItemFrame extends RelativeLayout {

    /**
     * Width divided by height; zero or below leaves measurement unchanged.
     */
    float ratio = 0.0f;

    public RatioItemFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioItemFrame);
        try
        {
            // "16:9" gives 16/9 ≈ 1.778; a single number such as "2" is used directly as the
            // ratio.
            String ratioStr = typedArray.getString(R.styleable.RatioItemFrame_itemRatio);
            if (ratioStr != null)
            {
                String[] nums = ratioStr.split(":");
                if (nums.length == 1)
                    ratio = Float.parseFloat(nums[0]);
                else
                    ratio = Float.parseFloat(nums[0]) / Float.parseFloat(nums[1]);
            }
        }
        catch(Exception ignored)
        {
            // Malformed text, such as "a:b", or a missing second number, resets to 0 and disables
            // the ratio.
            ratio = 0;
        }

        typedArray.recycle();
    }

    /**
     * A zero for either side is ignored so the division never runs by zero; e.g. setRatio(4, 3)
     * stores 1.333.
     */
    public void setRatio(int w, int h)
    {
        if(w != 0 && h != 0)
            ratio = 1.0f * w / h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The first pass settles the width; the second pass forces both dimensions so children are
        // laid out at the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(ratio > 0)
        {
            // Width 320 with ratio 16/9 gives round(320 / 1.778) = 180.
            int newHeight = Math.round(getMeasuredWidth() / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        }
    }
}
