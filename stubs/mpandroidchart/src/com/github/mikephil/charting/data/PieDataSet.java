// Stand-in for MPAndroidChart 2.2.x's PieDataSet: the slices of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<Entry> implements IPieDataSet {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
