// Stand-in for org.tigris.gef.graph.presentation.NetPort (Tigris GEF): a connection point of a node; keeps the edges attached to it.
package org.tigris.gef.graph.presentation;

import java.util.Vector;

import org.tigris.gef.graph.GraphModel;

public class NetPort extends NetPrimitive {
    protected NetNode _parent;
    protected Vector _edges = new Vector();

    public NetPort(NetNode parent) { _parent = parent; }

    public Object getParent() { return _parent; }
    public NetNode getParentNode() { return _parent; }
    public void setParent(NetNode n) { _parent = n; }
    public Vector getEdges() { return _edges; }
    public void addEdge(NetEdge e) { if (!_edges.contains(e)) _edges.addElement(e); }
    public void removeEdge(NetEdge e) { _edges.removeElement(e); }

    public boolean canConnectTo(GraphModel gm, Object anotherPort) { return true; }
    /** Called after an edge joined this port to anotherPort (the parent node is told too). */
    public void postConnect(GraphModel gm, Object anotherPort) {
        if (_parent != null) _parent.postConnect(gm, ((NetPort) anotherPort).getParentNode(), this, anotherPort);
    }
    /** Called after the edge between this port and anotherPort was removed. */
    public void postDisconnect(GraphModel gm, Object anotherPort) {
        if (_parent != null) _parent.postDisconnect(gm, ((NetPort) anotherPort).getParentNode(), this, anotherPort);
    }
    /** The class of edge made when this port is the source of a new connection; null for none. */
    protected Class defaultEdgeClass(NetPort otherPort) { return null; }
    Class edgeClassFor(NetPort otherPort) { return defaultEdgeClass(otherPort); }
}
