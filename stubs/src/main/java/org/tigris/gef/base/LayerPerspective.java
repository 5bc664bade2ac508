// Stand-in for org.tigris.gef.base.LayerPerspective (Tigris GEF): the layer of an editor built on a graph
// model. It follows the model: a node added gets its figure (NetNode.makePresentation) into the layer, an
// edge added gets its figure attached to the port figures of its two nodes' figures; removed ones leave.
package org.tigris.gef.base;

import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

public class LayerPerspective extends LayerDiagram implements GraphListener {
    protected GraphModel _gm;

    public LayerPerspective(String name, GraphModel gm) {
        super(name);
        _gm = gm;
        if (gm instanceof DefaultGraphModel) ((DefaultGraphModel) gm).addGraphEventListener(this);
    }

    public GraphModel getGraphModel() { return _gm; }

    public void setGraphModel(GraphModel gm) {
        if (_gm instanceof DefaultGraphModel) ((DefaultGraphModel) _gm).removeGraphEventListener(this);
        _gm = gm;
        if (gm instanceof DefaultGraphModel) ((DefaultGraphModel) gm).addGraphEventListener(this);
    }

    public void nodeAdded(GraphEvent e) {
        Object node = e.getArg();
        if (presentationFor(node) != null || !(node instanceof NetNode)) return;
        FigNode fn = ((NetNode) node).makePresentation(this);
        if (fn != null && fn.getLayer() == null) add(fn);
    }

    public void edgeAdded(GraphEvent e) {
        Object edge = e.getArg();
        if (!(edge instanceof NetEdge)) return;
        NetEdge ne = (NetEdge) edge;
        FigEdge fe = ne.makePresentation(this);
        if (fe == null) return;
        FigNode src = ne.getSourcePort() == null ? null : (FigNode) presentationFor(ne.getSourcePort().getParentNode());
        FigNode dst = ne.getDestPort() == null ? null : (FigNode) presentationFor(ne.getDestPort().getParentNode());
        if (fe.getSourceFigNode() == null && src != null) { fe.setSourcePortFig(src.getPortFig(ne.getSourcePort())); fe.setSourceFigNode(src); }
        if (fe.getDestFigNode() == null && dst != null) { fe.setDestPortFig(dst.getPortFig(ne.getDestPort())); fe.setDestFigNode(dst); }
        if (fe.getSourcePortFig() != null && fe.getDestPortFig() != null) fe.computeRoute();
        if (fe.getLayer() == null) add(fe);
    }

    public void nodeRemoved(GraphEvent e) { Fig f = presentationFor(e.getArg()); if (f != null) { damaged(f); remove(f); } }
    public void edgeRemoved(GraphEvent e) { Fig f = presentationFor(e.getArg()); if (f != null) { damaged(f); remove(f); } }
}
