// Stand-in for org.tigris.gef.graph.GraphFactory (Tigris GEF): makes the nodes a placing mode puts down.
package org.tigris.gef.graph;

public interface GraphFactory {
    Object makeNode();
}
