// Stand-in for org.tigris.gef.graph.GraphEdgeRenderer (Tigris GEF): makes the figure of an edge.
package org.tigris.gef.graph;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;

public interface GraphEdgeRenderer {
    FigEdge getFigEdgeFor(GraphModel gm, Layer lay, Object edge);
}
