/*
 * Lays out a RelativeLayout whose height follows its width by a width-to-height ratio read from
 * the sizeRatio XML attribute. Without a usable ratio it measures like a plain RelativeLayout.
 */
package com.ralledex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellatix.carrental.R;

public class RatioSizeView extends RelativeLayout {
    float ratio = 0f;

    public RatioSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The ratio attribute holds "w:h" or a single number.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RationSizeView);

        try {
            String rsString = a.getString(R.styleable.RationSizeView_sizeRatio);

            // "16:9" gives 16/9 ≈ 1.78, and parts after the second are ignored. A parse failure
            // resets the ratio to 0, which turns the constraint off.
            if (rsString != null) {
                String[] rsArray = rsString.split(":");
                if (rsArray.length == 1) {
                    ratio = Float.parseFloat(rsArray[0]);
                } else {
                    ratio = Float.parseFloat(rsArray[0]) / Float.parseFloat(rsArray[1]);
                }
            }
        } catch (Exception e) {
            ratio = 0f;
        }

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass settles the width. The second pass forces that width and the derived
        // height, so a width of 320 with a ratio of 16/9 gives a height of 180.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio > 0) {
            int h = Math.round(getMeasuredWidth()/ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }
}
