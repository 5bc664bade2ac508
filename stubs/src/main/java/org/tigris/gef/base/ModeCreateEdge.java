// Stand-in for org.tigris.gef.base.ModeCreateEdge (Tigris GEF): press on a port of a node, drag a rubber
// line, release on a port of another node: the graph model connects the two ports and the new edge's
// figure is attached to both port figures.
package org.tigris.gef.base;

import java.awt.*;
import java.awt.event.MouseEvent;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;

public class ModeCreateEdge extends ModeCreate {
    protected Object startPort;
    protected Fig startPortFig;
    protected FigNode _sourceFigNode;

    public ModeCreateEdge() { }
    public ModeCreateEdge(Editor par) { super(par); }

    public String instructions() { return "Drag to define an edge to another port"; }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        FigPoly line = new FigPoly(Color.black);
        line.addPoint(snapX, snapY);
        line.addPoint(snapX, snapY);
        return line;
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed()) return;
        int x = me.getX(), y = me.getY();
        Fig underMouse = editor.hit(x, y);
        if (!(underMouse instanceof FigNode)) { done(); me.consume(); return; }
        _sourceFigNode = (FigNode) underMouse;
        startPort = _sourceFigNode.hitPort(x, y);
        if (startPort == null) { done(); me.consume(); return; }
        startPortFig = _sourceFigNode.getPortFig(startPort);
        super.mousePressed(me);
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        FigPoly p = (FigPoly) _newItem;
        editor.damaged(p);
        p.setEndPoints(p.getFirstPoint(), new Point(me.getX(), me.getY()));
        editor.damaged(p);
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed()) return;
        if (_newItem == null) { done(); return; }
        editor.damaged(_newItem);
        int x = me.getX(), y = me.getY();
        Object foundPort = null;
        FigNode destFigNode = null;
        for (java.util.Enumeration e = editor.figs(); e.hasMoreElements(); ) {
            Fig f = (Fig) e.nextElement();
            if (f instanceof FigNode && f != _sourceFigNode && f.contains(x, y)) {
                foundPort = ((FigNode) f).hitPort(x, y);
                if (foundPort != null) { destFigNode = (FigNode) f; break; }
            }
        }
        GraphModel gm = editor.getGraphModel();
        if (foundPort != null && foundPort != startPort && gm instanceof MutableGraphModel) {
            Object edge = ((MutableGraphModel) gm).connect(startPort, foundPort);
            if (edge != null) {
                FigEdge fe = editor.figEdgeFor(edge);
                if (fe != null) {
                    fe.setSourcePortFig(startPortFig);
                    fe.setSourceFigNode(_sourceFigNode);
                    fe.setDestPortFig(destFigNode.getPortFig(foundPort));
                    fe.setDestFigNode(destFigNode);
                    fe.computeRoute();
                    editor.add(fe);
                    fe.damage();
                }
            }
        }
        _newItem = null;
        _sourceFigNode = null;
        startPort = null;
        done();
        me.consume();
    }
}
