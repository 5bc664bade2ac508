// Stand-in for JFreeChart's old com.jrefinery.chart.plot.CategoryPlot: a view of an
// org.jfree.chart.plot.CategoryPlot (jfreechart 0.9.8).
package com.jrefinery.chart.plot;

import com.jrefinery.chart.axis.CategoryAxis;
import com.jrefinery.chart.axis.HorizontalCategoryAxis;
import com.jrefinery.chart.axis.NumberAxis;
import com.jrefinery.chart.axis.ValueAxis;

public class CategoryPlot {

    private final org.jfree.chart.plot.CategoryPlot plot;

    public CategoryPlot(org.jfree.chart.plot.CategoryPlot plot) {
        this.plot = plot;
    }

    /**
     * A new view per call; JFreeChart returns its one axis object.
     */
    public CategoryAxis getDomainAxis() {
        org.jfree.chart.axis.CategoryAxis axis = plot.getDomainAxis();
        if (axis instanceof org.jfree.chart.axis.HorizontalCategoryAxis)
            return new HorizontalCategoryAxis((org.jfree.chart.axis.HorizontalCategoryAxis) axis);
        return new CategoryAxis(axis);
    }

    public ValueAxis getRangeAxis() {
        org.jfree.chart.axis.ValueAxis axis = plot.getRangeAxis();
        if (axis instanceof org.jfree.chart.axis.NumberAxis)
            return new NumberAxis((org.jfree.chart.axis.NumberAxis) axis);
        return new ValueAxis(axis);
    }

    public void setValueLabelsVisible(boolean flag) {
        plot.setValueLabelsVisible(flag);
    }
}
