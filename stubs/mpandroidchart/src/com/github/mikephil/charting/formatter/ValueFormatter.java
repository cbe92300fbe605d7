// Stand-in for MPAndroidChart 2.2.x's ValueFormatter: turns a drawn value into its label (the
// real interface also passes a ViewPortHandler, which this stand-in does not have).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface ValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
