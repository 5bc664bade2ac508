// Stand-in for org.tigris.gef.presentation.FigEdge (Tigris GEF): the figure of a graph edge. It joins a
// port figure of a source FigNode to one of a destination FigNode with a line figure (_fig), arrow heads
// and path items (labels placed along the line by a PathConv).
package org.tigris.gef.presentation;

import java.awt.*;
import java.util.Vector;

import org.tigris.gef.base.PathConv;
import org.tigris.gef.graph.presentation.NetEdge;

public abstract class FigEdge extends Fig {
    protected Fig _fig;
    protected Fig _sourcePortFig, _destPortFig;
    protected FigNode _sourceFigNode, _destFigNode;
    protected boolean _useNearest = false;
    protected boolean _highlight = false;
    protected ArrowHead _arrowHeadStart, _arrowHeadEnd;
    protected Vector _pathItems = new Vector();

    public FigEdge() { setFig(makeEdgeFig()); }
    public FigEdge(Fig s, Fig d, FigNode sfn, FigNode dfn, Object edgeRep) {
        this();
        setSourcePortFig(s); setDestPortFig(d); setSourceFigNode(sfn); setDestFigNode(dfn); setOwner(edgeRep);
    }

    protected abstract Fig makeEdgeFig();
    public abstract void computeRoute();

    public Fig getFig() { return _fig; }
    public void setFig(Fig f) { _fig = f; if (f != null) f.setGroup(this); calcBounds(); }

    public Fig getSourcePortFig() { return _sourcePortFig; }
    public void setSourcePortFig(Fig f) { _sourcePortFig = f; }
    public Fig getDestPortFig() { return _destPortFig; }
    public void setDestPortFig(Fig f) { _destPortFig = f; }
    public FigNode getSourceFigNode() { return _sourceFigNode; }
    public FigNode getDestFigNode() { return _destFigNode; }
    public void setSourceFigNode(FigNode n) {
        if (_sourceFigNode != null && _sourceFigNode != n) _sourceFigNode.removeFigEdge(this);
        _sourceFigNode = n;
        if (n != null) n.addFigEdge(this);
    }
    public void setDestFigNode(FigNode n) {
        if (_destFigNode != null && _destFigNode != n) _destFigNode.removeFigEdge(this);
        _destFigNode = n;
        if (n != null) n.addFigEdge(this);
    }
    public Object getSourcePort() { return _sourcePortFig == null ? null : _sourcePortFig.getOwner(); }
    public Object getDestPort() { return _destPortFig == null ? null : _destPortFig.getOwner(); }

    public void setBetweenNearestPoints(boolean b) { _useNearest = b; }
    public boolean getBetweenNearestPoints() { return _useNearest; }
    public void setSourceArrowHead(ArrowHead a) { _arrowHeadStart = a; }
    public void setDestArrowHead(ArrowHead a) { _arrowHeadEnd = a; }
    public ArrowHead getSourceArrowHead() { return _arrowHeadStart; }
    public ArrowHead getDestArrowHead() { return _arrowHeadEnd; }

    // ---- path items
    public void addPathItem(Fig f, PathConv pc) { _pathItems.add(new Object[] {f, pc}); f.setGroup(this); }
    public void removePathItem(Fig f) {
        for (int i = 0; i < _pathItems.size(); i++)
            if (((Object[]) _pathItems.get(i))[0] == f) { _pathItems.remove(i); return; }
    }
    public Vector getPathItemFigs() {
        Vector v = new Vector();
        for (int i = 0; i < _pathItems.size(); i++) v.add(((Object[]) _pathItems.get(i))[0]);
        return v;
    }
    public Fig getPathItem(Class c) {
        for (int i = 0; i < _pathItems.size(); i++) {
            Fig f = (Fig) ((Object[]) _pathItems.get(i))[0];
            if (c.isInstance(f)) return f;
        }
        return null;
    }
    /** Centres each path item on the point its PathConv gives. */
    protected void layoutPathItems() {
        for (int i = 0; i < _pathItems.size(); i++) {
            Object[] item = (Object[]) _pathItems.get(i);
            Fig f = (Fig) item[0];
            Point p = ((PathConv) item[1]).getPoint();
            f.setLocation(p.x - f.getWidth() / 2, p.y - f.getHeight() / 2);
        }
    }

    // ---- points of the line
    public int getNumPoints() { return _fig == null ? 0 : _fig.getNumPoints(); }
    public Point getPoints(int i) { return _fig.getPoints(i); }
    public Point getFirstPoint() { return _fig.getFirstPoint(); }
    public Point getLastPoint() { return _fig.getLastPoint(); }
    public void setEndPoints(Point start, Point end) { if (_fig instanceof FigPoly) ((FigPoly) _fig).setEndPoints(start, end); }

    public void calcBounds() {
        if (_fig == null) return;
        _fig.calcBounds();
        Rectangle r = _fig.getBounds();
        for (int i = 0; i < _pathItems.size(); i++) r.add(((Fig) ((Object[]) _pathItems.get(i))[0]).getBounds());
        _x = r.x; _y = r.y; _w = r.width; _h = r.height;
    }
    public void translate(int dx, int dy) {
        Rectangle old = getBounds();
        _fig.translate(dx, dy);
        calcBounds();
        firePropChange("bounds", old, getBounds());
    }
    public void setBounds(int x, int y, int w, int h) { }

    public boolean hit(Rectangle r) {
        if (_fig != null && _fig.hit(r)) return true;
        for (int i = 0; i < _pathItems.size(); i++) if (((Fig) ((Object[]) _pathItems.get(i))[0]).hit(r)) return true;
        return false;
    }
    public boolean contains(int x, int y) { return hit(new Rectangle(x - 2, y - 2, 4, 4)); }

    public Color getLineColor() { return _fig == null ? _lineColor : _fig.getLineColor(); }
    public void setLineColor(Color c) { super.setLineColor(c); if (_fig != null) _fig.setLineColor(c); }
    public int getLineWidth() { return _fig == null ? _lineWidth : _fig.getLineWidth(); }
    public void setLineWidth(int w) { super.setLineWidth(w); if (_fig != null) _fig.setLineWidth(w); }
    public void setDashed(boolean d) { super.setDashed(d); if (_fig != null) _fig.setDashed(d); }
    public void setHighlight(boolean b) { _highlight = b; damage(); }

    public boolean isResizable() { return false; }

    public void paint(Graphics g) {
        if (!_displayed || _fig == null) return;
        _fig.paint(g);
        int n = _fig.getNumPoints();
        if (n >= 2) {
            if (_arrowHeadStart != null) _arrowHeadStart.paint(g, _fig.getPoints(1), _fig.getPoints(0));
            if (_arrowHeadEnd != null) _arrowHeadEnd.paint(g, _fig.getPoints(n - 2), _fig.getPoints(n - 1));
        }
        if (!_pathItems.isEmpty() && n >= 2) {
            layoutPathItems();
            for (int i = 0; i < _pathItems.size(); i++) ((Fig) ((Object[]) _pathItems.get(i))[0]).paint(g);
        }
    }

    /** Detaches from both nodes, then leaves the layer. */
    public void delete() {
        if (_sourceFigNode != null) _sourceFigNode.removeFigEdge(this);
        if (_destFigNode != null) _destFigNode.removeFigEdge(this);
        super.delete();
    }
}
