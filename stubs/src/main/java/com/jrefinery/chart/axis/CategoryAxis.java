// Stand-in for JFreeChart's old com.jrefinery.chart.axis.CategoryAxis: a view of an
// org.jfree.chart.axis.CategoryAxis (jfreechart 0.9.8).
package com.jrefinery.chart.axis;

public class CategoryAxis {

    final org.jfree.chart.axis.CategoryAxis axis;

    public CategoryAxis(org.jfree.chart.axis.CategoryAxis axis) {
        this.axis = axis;
    }
}
