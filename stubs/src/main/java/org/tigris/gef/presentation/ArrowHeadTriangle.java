// Stand-in for org.tigris.gef.presentation.ArrowHeadTriangle (Tigris GEF): a filled triangular arrow head.
package org.tigris.gef.presentation;

import java.awt.*;

public class ArrowHeadTriangle extends ArrowHead {
    public ArrowHeadTriangle() { }
    public ArrowHeadTriangle(Color line, Color fill) { super(line, fill); }

    public void paint(Graphics g, Point start, Point end) {
        double len = start.distance(end);
        if (len == 0) return;
        double ux = (end.x - start.x) / len, uy = (end.y - start.y) / len;
        double bx = end.x - ux * arrow_height, by = end.y - uy * arrow_height;
        int[] xs = { end.x, (int) Math.round(bx - uy * arrow_width), (int) Math.round(bx + uy * arrow_width) };
        int[] ys = { end.y, (int) Math.round(by + ux * arrow_width), (int) Math.round(by - ux * arrow_width) };
        if (arrowFillColor != null) { g.setColor(arrowFillColor); g.fillPolygon(xs, ys, 3); }
        if (arrowLineColor != null) { g.setColor(arrowLineColor); g.drawPolygon(xs, ys, 3); }
    }
}
