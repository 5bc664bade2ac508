// Stand-in for org.tigris.gef.graph.presentation.NetEdge (Tigris GEF): an edge between two ports; makes its own figure.
package org.tigris.gef.graph.presentation;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.FigEdge;

public abstract class NetEdge extends NetPrimitive {
    protected NetPort _sourcePort;
    protected NetPort _destPort;

    public NetEdge() { }

    public NetPort getSourcePort() { return _sourcePort; }
    public NetPort getDestPort() { return _destPort; }
    public void setSourcePort(NetPort p) { _sourcePort = p; }
    public void setDestPort(NetPort p) { _destPort = p; }

    /** Joins the two ports if the source port accepts the destination; both ports then list this edge. */
    public boolean connect(GraphModel gm, Object srcPort, Object destPort) {
        NetPort s = (NetPort) srcPort, d = (NetPort) destPort;
        if (!s.canConnectTo(gm, d)) return false;
        _sourcePort = s; _destPort = d;
        s.addEdge(this); d.addEdge(this);
        s.postConnect(gm, d);
        d.postConnect(gm, s);
        return true;
    }

    public abstract FigEdge makePresentation(Layer lay);

    public void deleteFromModel() { if (_graphModel != null) _graphModel.removeEdge(this); }
}
