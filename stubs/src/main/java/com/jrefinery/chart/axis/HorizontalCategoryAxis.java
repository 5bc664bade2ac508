// Stand-in for JFreeChart's old com.jrefinery.chart.axis.HorizontalCategoryAxis: a view of an
// org.jfree.chart.axis.HorizontalCategoryAxis (jfreechart 0.9.8).
package com.jrefinery.chart.axis;

public class HorizontalCategoryAxis extends CategoryAxis {

    public HorizontalCategoryAxis(org.jfree.chart.axis.HorizontalCategoryAxis axis) {
        super(axis);
    }

    public void setSkipCategoryLabelsToFit(boolean flag) {
        ((org.jfree.chart.axis.HorizontalCategoryAxis) axis).setSkipCategoryLabelsToFit(flag);
    }
}
