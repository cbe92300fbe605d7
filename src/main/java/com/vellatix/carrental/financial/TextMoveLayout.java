package com.vellatix.carrental.financial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 跟随SeekBar移动文字的容器：子View的位置由调用者用layout()设置，这里不再摆放。
 */
public class TextMoveLayout extends ViewGroup {

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured so their text is laid out; their position is left to the caller.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
