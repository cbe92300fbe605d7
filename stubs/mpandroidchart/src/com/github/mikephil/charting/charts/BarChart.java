// Stand-in for MPAndroidChart 2.2.x's BarChart: draws one bar per entry in its slot of the x
// labels, scaled to the largest value (from zero when the left axis starts at zero), in the data
// set's colours, with the enabled axes, their grid lines and the x labels. Touch gestures are not
// handled, so drag and scale have nothing to turn on or off.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Unlike the real chart, this stub writes no value over the bars and gives the value axes
     * lines but no labels, although the library's data sets draw their values by default.
     */
    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float left = dp(axisLeft.isEnabled() ? 30 : 8);
        float right = getWidth() - dp(axisRight.isEnabled() ? 30 : 8);
        boolean labelsBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = dp(labelsBottom ? 8 : 20);
        float bottom = getHeight() - dp(labelsBottom ? 20 : 8);
        if (right <= left || bottom <= top) {
            return;
        }

        int slots = data.getXVals().size();
        float max = 0;
        float min = 0;
        boolean first = true;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                slots = Math.max(slots, entry.getXIndex() + 1);
                if (first) {
                    max = entry.getVal();
                    min = entry.getVal();
                    first = false;
                }
                max = Math.max(max, entry.getVal());
                min = Math.min(min, entry.getVal());
            }
        }
        if (axisLeft.isStartAtZeroEnabled()) {
            max = Math.max(max, 0);
            min = Math.min(min, 0);
        }
        if (max == min) {
            max = min + 1;
        }
        if (slots == 0) {
            return;
        }
        float slot = (right - left) / slots;
        float zeroY = valueY(Math.max(min, Math.min(max, 0)), min, max, top, bottom);

        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= 4; i++) {
                float y = top + (bottom - top) * i / 4f;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= slots; i++) {
                canvas.drawLine(left + slot * i, top, left + slot * i, bottom, paint);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        int setCount = data.getDataSetCount();
        for (int s = 0; s < setCount; s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            float barWidth = slot * 0.8f / setCount;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float x = left + slot * entry.getXIndex() + slot * 0.1f + barWidth * s;
                float y = valueY(entry.getVal(), min, max, top, bottom);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, Math.min(y, zeroY), x + barWidth, Math.max(y, zeroY), paint);
            }
        }

        paint.setColor(Color.DKGRAY);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        if (xAxis.isEnabled()) {
            float axisY = labelsBottom ? bottom : top;
            canvas.drawLine(left, axisY, right, axisY, paint);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.CENTER);
            float textY = labelsBottom ? bottom + dp(14) : top - dp(6);
            for (int i = 0; i < data.getXVals().size(); i++) {
                String label = data.getXVals().get(i);
                canvas.drawText(label == null ? "" : label, left + slot * (i + 0.5f), textY, paint);
            }
        }
    }

    private static float valueY(float value, float min, float max, float top, float bottom) {
        return bottom - (value - min) / (max - min) * (bottom - top);
    }
}
