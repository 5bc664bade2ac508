// Stand-in for org.tigris.gef.graph.MutableGraphModel (Tigris GEF): a graph model that nodes and edges can be added to and connected in.
package org.tigris.gef.graph;

public interface MutableGraphModel extends GraphModel {
    boolean canAddNode(Object node);
    boolean canAddEdge(Object edge);
    boolean canConnect(Object srcPort, Object destPort);
    void addNode(Object node);
    void removeNode(Object node);
    void addEdge(Object edge);
    void removeEdge(Object edge);
    /** Connects the two ports with a new edge of the source port's default edge class; returns the edge or null. */
    Object connect(Object srcPort, Object destPort);
    Object connect(Object srcPort, Object destPort, Class edgeClass);
}
