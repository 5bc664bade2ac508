// Stand-in for org.tigris.gef.base.PathConv (Tigris GEF): gives a point relative to a figure's path, where
// path items of an edge are placed.
package org.tigris.gef.base;

import java.awt.Point;

import org.tigris.gef.presentation.Fig;

public abstract class PathConv implements java.io.Serializable {
    protected Fig _pathFigure;

    public PathConv(Fig theFig) { _pathFigure = theFig; }

    public abstract void stuffPoint(Point res);
    public Point getPoint() { Point p = new Point(); stuffPoint(p); return p; }
}
