// Stand-in for org.tigris.gef.presentation.FigPoly (Tigris GEF): a polyline/polygon of points, used as the line of edges.
package org.tigris.gef.presentation;

import java.awt.*;
import java.awt.geom.Line2D;
import java.util.Vector;

public class FigPoly extends Fig {
    protected int _npoints = 0;
    protected int[] _xpoints = new int[4];
    protected int[] _ypoints = new int[4];
    protected boolean _rectilinear = false;
    protected int _fixedHandles = 0;

    public FigPoly() { _filled = false; }
    public FigPoly(Color lineColor) { this(); _lineColor = lineColor; }
    public FigPoly(Color lineColor, Color fillColor) { this(lineColor); _fillColor = fillColor; }
    public FigPoly(int x, int y) { this(); addPoint(x, y); }

    protected void growIfNeeded() {
        if (_npoints >= _xpoints.length) {
            int[] nx = new int[_npoints * 2 + 2], ny = new int[_npoints * 2 + 2];
            System.arraycopy(_xpoints, 0, nx, 0, _npoints);
            System.arraycopy(_ypoints, 0, ny, 0, _npoints);
            _xpoints = nx; _ypoints = ny;
        }
    }
    public void addPoint(int x, int y) { growIfNeeded(); _xpoints[_npoints] = x; _ypoints[_npoints] = y; _npoints++; calcBounds(); }
    public void addPoint(Point p) { addPoint(p.x, p.y); }
    public void insertPoint(int i, int x, int y) {
        growIfNeeded();
        System.arraycopy(_xpoints, i, _xpoints, i + 1, _npoints - i);
        System.arraycopy(_ypoints, i, _ypoints, i + 1, _npoints - i);
        _xpoints[i] = x; _ypoints[i] = y; _npoints++; calcBounds();
    }
    public void removePoint(int i) {
        if (i < 0 || i >= _npoints) return;
        System.arraycopy(_xpoints, i + 1, _xpoints, i, _npoints - i - 1);
        System.arraycopy(_ypoints, i + 1, _ypoints, i, _npoints - i - 1);
        _npoints--; calcBounds();
    }
    public void moveVertex(int i, int x, int y) { _xpoints[i] = x; _ypoints[i] = y; calcBounds(); }

    public int getNumPoints() { return _npoints; }
    public Point getPoints(int i) { return new Point(_xpoints[i], _ypoints[i]); }
    public Point[] getPoints() { Point[] p = new Point[_npoints]; for (int i = 0; i < _npoints; i++) p[i] = getPoints(i); return p; }
    public Vector getPointsVector() { Vector v = new Vector(); for (int i = 0; i < _npoints; i++) v.add(getPoints(i)); return v; }
    public int[] getXs() { return _xpoints; }
    public int[] getYs() { return _ypoints; }
    public Polygon getPolygon() { return new Polygon(_xpoints, _ypoints, _npoints); }
    public void setPolygon(Polygon p) {
        _npoints = 0; _xpoints = new int[Math.max(4, p.npoints)]; _ypoints = new int[_xpoints.length];
        for (int i = 0; i < p.npoints; i++) addPoint(p.xpoints[i], p.ypoints[i]);
        calcBounds();
    }
    /**
     * This stub only stores the flag and nothing reads it. In GEF, a rectilinear polygon keeps its
     * segments horizontal and vertical when its vertices move.
     */
    public void setRectilinear(boolean r) { _rectilinear = r; }
    public boolean getRectilinear() { return _rectilinear; }
    public void setFixedHandles(int n) { _fixedHandles = n; }
    public int getFixedHandles() { return _fixedHandles; }

    /** Moves the first point to start and the last to end (adding points if there are fewer than two). */
    public void setEndPoints(Point start, Point end) {
        while (_npoints < 2) addPoint(start);
        _xpoints[0] = start.x; _ypoints[0] = start.y;
        _xpoints[_npoints - 1] = end.x; _ypoints[_npoints - 1] = end.y;
        calcBounds();
    }

    public void calcBounds() {
        if (_npoints == 0) { _w = 0; _h = 0; return; }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < _npoints; i++) {
            minX = Math.min(minX, _xpoints[i]); maxX = Math.max(maxX, _xpoints[i]);
            minY = Math.min(minY, _ypoints[i]); maxY = Math.max(maxY, _ypoints[i]);
        }
        _x = minX; _y = minY; _w = maxX - minX; _h = maxY - minY;
    }

    public void translate(int dx, int dy) {
        Rectangle old = getBounds();
        for (int i = 0; i < _npoints; i++) { _xpoints[i] += dx; _ypoints[i] += dy; }
        calcBounds();
        firePropChange("bounds", old, getBounds());
    }

    /** Scales the points from the old bounds into the new ones. */
    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        if (_npoints == 0) { super.setBounds(x, y, w, h); return; }
        for (int i = 0; i < _npoints; i++) {
            _xpoints[i] = x + (old.width == 0 ? 0 : (_xpoints[i] - old.x) * w / old.width);
            _ypoints[i] = y + (old.height == 0 ? 0 : (_ypoints[i] - old.y) * h / old.height);
        }
        calcBounds();
        firePropChange("bounds", old, getBounds());
    }

    public boolean hit(Rectangle r) {
        if (_filled && getPolygon().intersects(r)) return true;
        Rectangle wide = new Rectangle(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
        for (int i = 0; i < _npoints - 1; i++)
            if (new Line2D.Double(_xpoints[i], _ypoints[i], _xpoints[i + 1], _ypoints[i + 1]).intersects(wide)) return true;
        return false;
    }

    public boolean contains(int x, int y) {
        return (_filled && getPolygon().contains(x, y)) || hit(new Rectangle(x, y, 1, 1));
    }

    public void paint(Graphics g) {
        if (!_displayed || _npoints == 0) return;
        if (_filled && _fillColor != null) { g.setColor(_fillColor); g.fillPolygon(_xpoints, _ypoints, _npoints); }
        if (_lineWidth > 0 && _lineColor != null) {
            Stroke old = g instanceof Graphics2D ? ((Graphics2D) g).getStroke() : null;
            applyLine(g);
            g.drawPolyline(_xpoints, _ypoints, _npoints);
            if (old != null) ((Graphics2D) g).setStroke(old);
        }
    }

    public Object clone() {
        FigPoly p = (FigPoly) super.clone();
        p._xpoints = _xpoints.clone(); p._ypoints = _ypoints.clone();
        return p;
    }
}
