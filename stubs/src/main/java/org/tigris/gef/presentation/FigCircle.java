// Stand-in for org.tigris.gef.presentation.FigCircle (Tigris GEF): an ellipse figure inside its bounds.
package org.tigris.gef.presentation;

import java.awt.*;

public class FigCircle extends Fig {
    public FigCircle(int x, int y, int w, int h) { super(x, y, w, h); }
    public FigCircle(int x, int y, int w, int h, Color lineColor, Color fillColor) { super(x, y, w, h, lineColor, fillColor); }

    public void paint(Graphics g) {
        if (!_displayed) return;
        if (_filled && _fillColor != null) { g.setColor(_fillColor); g.fillOval(_x, _y, _w, _h); }
        if (_lineWidth > 0 && _lineColor != null) {
            Stroke old = g instanceof Graphics2D ? ((Graphics2D) g).getStroke() : null;
            applyLine(g);
            g.drawOval(_x, _y, _w - 1, _h - 1);
            if (old != null) ((Graphics2D) g).setStroke(old);
        }
    }

    public boolean contains(int x, int y) {
        double rx = _w / 2.0, ry = _h / 2.0;
        if (rx <= 0 || ry <= 0) return false;
        double dx = (x - (_x + rx)) / rx, dy = (y - (_y + ry)) / ry;
        return dx * dx + dy * dy <= 1.0;
    }
}
