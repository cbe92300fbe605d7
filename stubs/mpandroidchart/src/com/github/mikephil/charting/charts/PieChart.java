// Stand-in for MPAndroidChart 2.2.x's PieChart: draws one slice per entry, clockwise from the top,
// in the data set's colours, a white hole with the centre text, and the values on the slices
// (as percentages of the sum when percent values are on; a value text size of 0 hides them).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    /**
     * The size is in dp.
     */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    /**
     * Only the values go on the slices: the real chart also writes each slice's x label by default
     * and draws a half-transparent ring around the hole, which this stub leaves out.
     */
    @Override
    protected void drawData(Canvas canvas, PieData data) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(8);
        if (radius <= 0) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        paint.setStyle(Paint.Style.FILL);
        if (sum > 0) {
            float angle = 270f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = set.getEntryForIndex(i).getVal() / sum * 360f;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 2f, paint);

        if (sum > 0 && data.getValueTextSize() > 0) {
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(dp(data.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float angle = 270f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float sweep = entry.getVal() / sum * 360f;
                double middle = Math.toRadians(angle + sweep / 2f);
                float value = usePercentValues ? entry.getVal() / sum * 100f : entry.getVal();
                // With no formatter this stub writes the raw float via String.valueOf, where the
                // real chart falls back to its default value formatter.
                String text = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(value, entry, 0)
                        : String.valueOf(value);
                canvas.drawText(text, cx + (float) Math.cos(middle) * radius * 0.75f,
                        cy + (float) Math.sin(middle) * radius * 0.75f, paint);
                angle += sweep;
            }
        }

        String[] lines = centerText.toString().split("\n");
        paint.setColor(centerTextColor);
        paint.setTextSize(dp(centerTextSize));
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = paint.getFontSpacing();
        float y = cy - lineHeight * (lines.length - 1) / 2f - (paint.ascent() + paint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineHeight;
        }
    }
}
