// Stand-in for MPAndroidChart 2.2.x's XAxis: the label axis and where its labels go (the stand-in
// draws them below the chart for BOTTOM, above it otherwise).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
