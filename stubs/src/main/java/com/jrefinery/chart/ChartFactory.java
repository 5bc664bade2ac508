// Stand-in for JFreeChart's old com.jrefinery.chart.ChartFactory: hands on to org.jfree.chart.ChartFactory
// (jfreechart 0.9.8), which builds the chart.
package com.jrefinery.chart;

import com.jrefinery.data.DefaultCategoryDataset;

public class ChartFactory {

    public static JFreeChart createVerticalBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
                                                    DefaultCategoryDataset data, boolean legend, boolean tooltips,
                                                    boolean urls) {
        return new JFreeChart(org.jfree.chart.ChartFactory.createVerticalBarChart(
            title, categoryAxisLabel, valueAxisLabel, data, legend, tooltips, urls));
    }
}
