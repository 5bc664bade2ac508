// Stand-in for JFreeChart's old com.jrefinery.chart.JFreeChart: a view of the org.jfree.chart.JFreeChart
// (jfreechart 0.9.8) that holds and draws the chart.
package com.jrefinery.chart;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import com.jrefinery.chart.plot.CategoryPlot;

public class JFreeChart {

    private final org.jfree.chart.JFreeChart chart;

    JFreeChart(org.jfree.chart.JFreeChart chart) {
        this.chart = chart;
    }

    public CategoryPlot getCategoryPlot() {
        return new CategoryPlot(chart.getCategoryPlot());
    }

    public void setBackgroundPaint(Paint paint) {
        chart.setBackgroundPaint(paint);
    }

    public void draw(Graphics2D g2, Rectangle2D area) {
        chart.draw(g2, area);
    }

    public BufferedImage createBufferedImage(int width, int height) {
        return chart.createBufferedImage(width, height);
    }
}
