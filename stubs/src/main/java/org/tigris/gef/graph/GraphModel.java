// Stand-in for org.tigris.gef.graph.GraphModel (Tigris GEF): read access to a graph of nodes, ports and edges.
package org.tigris.gef.graph;

import java.util.Vector;

public interface GraphModel {
    Vector getNodes();
    Vector getEdges();
    Vector getPorts(Object node);
    Object getOwner(Object port);
    Vector getInEdges(Object port);
    Vector getOutEdges(Object port);
    Object getSourcePort(Object edge);
    Object getDestPort(Object edge);
}
