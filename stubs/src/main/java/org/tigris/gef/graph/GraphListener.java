// Stand-in for org.tigris.gef.graph.GraphListener (Tigris GEF): told when nodes and edges are added to or removed from a graph model.
package org.tigris.gef.graph;

public interface GraphListener extends java.util.EventListener {
    void nodeAdded(GraphEvent e);
    void edgeAdded(GraphEvent e);
    void nodeRemoved(GraphEvent e);
    void edgeRemoved(GraphEvent e);
}
