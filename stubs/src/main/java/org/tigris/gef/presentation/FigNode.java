// Stand-in for org.tigris.gef.presentation.FigNode (Tigris GEF): the figure of a graph node. Child figures
// bound to ports (bindPort) are where edges attach; the edges attached are re-routed when the node moves.
package org.tigris.gef.presentation;

import java.awt.*;
import java.util.Vector;

public class FigNode extends FigGroup {
    protected Vector _figEdges = new Vector();
    protected boolean _highlight = false;
    protected boolean _blinkPorts = false;

    public FigNode() { }
    public FigNode(Object node) { setOwner(node); }
    public FigNode(Object node, Vector figs) { super(figs); setOwner(node); }

    /** Makes f the figure of the given port: its owner becomes the port. */
    public void bindPort(Object port, Fig f) { f.setOwner(port); }

    public Fig getPortFig(Object port) {
        if (port == null) return null;
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            if (f.getOwner() == port) return f;
        }
        return null;
    }
    public Vector getPortFigs() {
        Vector v = new Vector();
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            if (f.getOwner() != null && f.getOwner() != getOwner()) v.add(f);
        }
        return v;
    }
    /** The port whose figure is under (x,y), else the port whose figure is nearest to it (null without ports). */
    public Object deepHitPort(int x, int y) {
        Rectangle r = new Rectangle(x - 2, y - 2, 4, 4);
        Object nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = _figs.size() - 1; i >= 0; i--) {
            Fig f = (Fig) _figs.get(i);
            Object own = f.getOwner();
            if (own == null || own == getOwner()) continue;
            if (f.contains(x, y) || f.getBounds().intersects(r)) return own;
            double d = f.center().distance(x, y);
            if (d < best) { best = d; nearest = own; }
        }
        return nearest;
    }
    public Object hitPort(int x, int y) { return deepHitPort(x, y); }

    public void addFigEdge(FigEdge fe) { if (!_figEdges.contains(fe)) _figEdges.addElement(fe); }
    public void removeFigEdge(FigEdge fe) { _figEdges.removeElement(fe); }
    public Vector getFigEdges() { return _figEdges; }

    /** Re-routes every attached edge. */
    public void updateEdges() {
        Vector v = new Vector(_figEdges);
        for (int i = 0; i < v.size(); i++) {
            FigEdge fe = (FigEdge) v.get(i);
            fe.startTrans();
            fe.computeRoute();
            fe.endTrans();
        }
    }

    public void translate(int dx, int dy) { super.translate(dx, dy); updateEdges(); }
    public void setBounds(int x, int y, int w, int h) { super.setBounds(x, y, w, h); updateEdges(); }

    public void setHighlight(boolean b) { _highlight = b; damage(); }
    public boolean getHighlight() { return _highlight; }
    public void setBlinkPorts(boolean b) { _blinkPorts = b; }

    /** Deletes the edges attached to this node first, then the node. */
    public void delete() {
        Vector v = new Vector(_figEdges);
        for (int i = 0; i < v.size(); i++) ((FigEdge) v.get(i)).delete();
        super.delete();
    }

    public Object clone() {
        FigNode c = (FigNode) super.clone();
        c._figEdges = new Vector();
        return c;
    }
}
