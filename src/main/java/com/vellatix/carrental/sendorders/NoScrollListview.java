/*
 * ListView that lays itself out to the full height of all its rows, so it can sit inside a
 * ScrollView.
 */
package com.vellatix.carrental.sendorders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度按全部内容计算，用在ScrollView中。
 */
public class NoScrollListview extends ListView {

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is used because a MeasureSpec keeps its size in 30 bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
