// Stand-in for JFreeChart's old com.jrefinery.chart.axis.NumberAxis: a view of an
// org.jfree.chart.axis.NumberAxis (jfreechart 0.9.8), which makes the tick units.
package com.jrefinery.chart.axis;

import org.jfree.chart.axis.TickUnits;

public class NumberAxis extends ValueAxis {

    public NumberAxis(org.jfree.chart.axis.NumberAxis axis) {
        super(axis);
    }

    public static TickUnits createIntegerTickUnits() {
        return org.jfree.chart.axis.NumberAxis.createIntegerTickUnits();
    }
}
