// Stand-in for org.tigris.gef.presentation.ArrowHead (Tigris GEF): decoration drawn at an end of an edge.
package org.tigris.gef.presentation;

import java.awt.*;

public abstract class ArrowHead implements java.io.Serializable {
    protected int arrow_width = 7;
    protected int arrow_height = 12;
    protected Color arrowLineColor = Color.black;
    protected Color arrowFillColor = Color.black;

    public ArrowHead() { }
    public ArrowHead(Color line, Color fill) { arrowLineColor = line; arrowFillColor = fill; }

    public void setLineColor(Color c) { arrowLineColor = c; }
    public Color getLineColor() { return arrowLineColor; }
    public void setFillColor(Color c) { arrowFillColor = c; }
    public Color getFillColor() { return arrowFillColor; }

    /** Draws the head at end, pointing away from start. */
    public abstract void paint(Graphics g, Point start, Point end);

    /** The point dist pixels from two back towards one. */
    public Point pointAlongLine(Point one, Point two, int dist) {
        double len = one.distance(two);
        if (len == 0) return new Point(two);
        return new Point((int) Math.round(two.x + (one.x - two.x) * dist / len), (int) Math.round(two.y + (one.y - two.y) * dist / len));
    }
}
