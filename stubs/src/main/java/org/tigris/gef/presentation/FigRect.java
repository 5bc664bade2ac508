// Stand-in for org.tigris.gef.presentation.FigRect (Tigris GEF): a rectangle figure.
package org.tigris.gef.presentation;

import java.awt.*;

public class FigRect extends Fig {
    public FigRect(int x, int y, int w, int h) { super(x, y, w, h); }
    public FigRect(int x, int y, int w, int h, Color lineColor, Color fillColor) { super(x, y, w, h, lineColor, fillColor); }

    public void paint(Graphics g) {
        if (!_displayed) return;
        if (_filled && _fillColor != null) { g.setColor(_fillColor); g.fillRect(_x, _y, _w, _h); }
        if (_lineWidth > 0 && _lineColor != null) {
            Stroke old = g instanceof Graphics2D ? ((Graphics2D) g).getStroke() : null;
            applyLine(g);
            g.drawRect(_x, _y, _w - 1, _h - 1);
            if (old != null) ((Graphics2D) g).setStroke(old);
        }
    }
}
