// Stand-in for org.tigris.gef.graph.presentation.DefaultGraphModel (Tigris GEF): a graph model over NetNode/NetPort/NetEdge objects.
package org.tigris.gef.graph.presentation;

import java.util.Vector;

import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;
import org.tigris.gef.graph.MutableGraphModel;

public class DefaultGraphModel implements MutableGraphModel, java.io.Serializable {
    protected Vector _nodes = new Vector();
    protected Vector _edges = new Vector();
    protected transient Vector _listeners = new Vector();

    public void addGraphEventListener(GraphListener l) { if (_listeners == null) _listeners = new Vector(); if (!_listeners.contains(l)) _listeners.add(l); }
    public void removeGraphEventListener(GraphListener l) { if (_listeners != null) _listeners.remove(l); }
    /** kind: 0 node added, 1 edge added, 2 node removed, 3 edge removed. */
    protected void fire(int kind, Object arg) {
        if (_listeners == null) return;
        GraphEvent e = new GraphEvent(this, arg);
        Vector v = new Vector(_listeners);
        for (int i = 0; i < v.size(); i++) {
            GraphListener l = (GraphListener) v.get(i);
            if (kind == 0) l.nodeAdded(e); else if (kind == 1) l.edgeAdded(e); else if (kind == 2) l.nodeRemoved(e); else l.edgeRemoved(e);
        }
    }

    public DefaultGraphModel() { }

    public Vector getNodes() { return _nodes; }
    public Vector getEdges() { return _edges; }
    public Vector getPorts(Object node) { return node instanceof NetNode ? ((NetNode) node).getPorts() : new Vector(); }
    public Object getOwner(Object port) { return port instanceof NetPort ? ((NetPort) port).getParentNode() : null; }
    public Vector getInEdges(Object port) {
        Vector v = new Vector();
        if (port instanceof NetPort) for (int i = 0; i < ((NetPort) port).getEdges().size(); i++) {
            NetEdge e = (NetEdge) ((NetPort) port).getEdges().get(i);
            if (e.getDestPort() == port) v.add(e);
        }
        return v;
    }
    public Vector getOutEdges(Object port) {
        Vector v = new Vector();
        if (port instanceof NetPort) for (int i = 0; i < ((NetPort) port).getEdges().size(); i++) {
            NetEdge e = (NetEdge) ((NetPort) port).getEdges().get(i);
            if (e.getSourcePort() == port) v.add(e);
        }
        return v;
    }
    public Object getSourcePort(Object edge) { return edge instanceof NetEdge ? ((NetEdge) edge).getSourcePort() : null; }
    public Object getDestPort(Object edge) { return edge instanceof NetEdge ? ((NetEdge) edge).getDestPort() : null; }

    public boolean canAddNode(Object node) { return node instanceof NetNode && !_nodes.contains(node); }
    public boolean canAddEdge(Object edge) { return edge instanceof NetEdge && !_edges.contains(edge); }
    public boolean canConnect(Object srcPort, Object destPort) {
        return srcPort instanceof NetPort && destPort instanceof NetPort && ((NetPort) srcPort).canConnectTo(this, destPort);
    }

    public void addNode(Object node) {
        if (!canAddNode(node)) return;
        _nodes.addElement(node);
        ((NetNode) node)._graphModel = this;
        fire(0, node);
    }
    /** Removes the node and every edge attached to its ports. */
    public void removeNode(Object node) {
        if (!_nodes.removeElement(node)) return;
        NetNode n = (NetNode) node;
        n._graphModel = null;
        for (int i = 0; i < n.getPorts().size(); i++) {
            Vector edges = new Vector(((NetPort) n.getPorts().get(i)).getEdges());
            for (int j = 0; j < edges.size(); j++) removeEdge(edges.get(j));
        }
        fire(2, node);
    }
    public void addEdge(Object edge) {
        if (!canAddEdge(edge)) return;
        _edges.addElement(edge);
        ((NetEdge) edge)._graphModel = this;
        fire(1, edge);
    }
    /** Removes the edge and detaches it from its ports. */
    public void removeEdge(Object edge) {
        if (!_edges.removeElement(edge)) return;
        NetEdge e = (NetEdge) edge;
        e._graphModel = null;
        if (e.getSourcePort() != null) e.getSourcePort().removeEdge(e);
        if (e.getDestPort() != null) e.getDestPort().removeEdge(e);
        if (e.getSourcePort() != null && e.getDestPort() != null) {
            e.getSourcePort().postDisconnect(this, e.getDestPort());
            e.getDestPort().postDisconnect(this, e.getSourcePort());
        }
        fire(3, edge);
    }

    public Object connect(Object srcPort, Object destPort) {
        if (!(srcPort instanceof NetPort) || !(destPort instanceof NetPort)) return null;
        Class c = ((NetPort) srcPort).edgeClassFor((NetPort) destPort);
        if (c == null) c = ((NetPort) destPort).edgeClassFor((NetPort) srcPort);
        return c == null ? null : connect(srcPort, destPort, c);
    }
    public Object connect(Object srcPort, Object destPort, Class edgeClass) {
        NetEdge e;
        try { e = (NetEdge) edgeClass.newInstance(); }
        catch (Exception ex) { return null; }
        if (!e.connect(this, srcPort, destPort)) return null;
        addEdge(e);
        return e;
    }
}
