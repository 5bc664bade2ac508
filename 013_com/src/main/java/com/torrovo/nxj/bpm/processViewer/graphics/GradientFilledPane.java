package com.torrovo.nxj.bpm.processViewer.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The viewer's header bar: a panel filled with a top-to-bottom gradient from white to light blue.
 */
public class GradientFilledPane extends JPanel {

    private static final Color TOP = Color.white;
    private static final Color BOTTOM = new Color(191, 219, 229);

    public GradientFilledPane() {
        // Not opaque, so super.paintComponent does not paint the background over the gradient.
        setOpaque(false);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // The gradient runs from y 0 to the current height and is rebuilt on every paint, so it
        // follows resizing.
        g2.setPaint(new GradientPaint(0, 0, TOP, 0, getHeight(), BOTTOM));
        g2.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
