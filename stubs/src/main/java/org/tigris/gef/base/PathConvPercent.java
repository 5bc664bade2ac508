// Stand-in for org.tigris.gef.base.PathConvPercent (Tigris GEF): the point at a percentage of the length of
// a figure's path, moved sideways by an offset.
package org.tigris.gef.base;

import java.awt.Point;

import org.tigris.gef.presentation.Fig;

public class PathConvPercent extends PathConv {
    protected int _percent;
    protected int _offset;

    public PathConvPercent(Fig theFig, int percent, int offset) { super(theFig); _percent = percent; _offset = offset; }

    public void setPercentOffset(int percent, int offset) { _percent = percent; _offset = offset; }

    public void stuffPoint(Point res) {
        int n = _pathFigure.getNumPoints();
        if (n == 0) { res.setLocation(_pathFigure.center()); return; }
        if (n == 1) { res.setLocation(_pathFigure.getPoints(0)); return; }
        double total = 0;
        for (int i = 0; i < n - 1; i++) total += _pathFigure.getPoints(i).distance(_pathFigure.getPoints(i + 1));
        double target = total * _percent / 100.0;
        for (int i = 0; i < n - 1; i++) {
            Point a = _pathFigure.getPoints(i), b = _pathFigure.getPoints(i + 1);
            double seg = a.distance(b);
            if (target <= seg || i == n - 2) {
                double t = seg == 0 ? 0 : Math.min(1.0, target / seg);
                double x = a.x + (b.x - a.x) * t, y = a.y + (b.y - a.y) * t;
                if (seg != 0) { x += -(b.y - a.y) / seg * _offset; y += (b.x - a.x) / seg * _offset; }
                res.setLocation((int) Math.round(x), (int) Math.round(y));
                return;
            }
            target -= seg;
        }
    }
}
