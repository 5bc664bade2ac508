// Stand-in for JFreeChart's old com.jrefinery.chart.axis.ValueAxis: a view of an
// org.jfree.chart.axis.ValueAxis (jfreechart 0.9.8).
package com.jrefinery.chart.axis;

import org.jfree.chart.axis.TickUnits;

public class ValueAxis {

    final org.jfree.chart.axis.ValueAxis axis;

    public ValueAxis(org.jfree.chart.axis.ValueAxis axis) {
        this.axis = axis;
    }

    public void setStandardTickUnits(TickUnits units) {
        axis.setStandardTickUnits(units);
    }

    public void setUpperMargin(double margin) {
        axis.setUpperMargin(margin);
    }
}
