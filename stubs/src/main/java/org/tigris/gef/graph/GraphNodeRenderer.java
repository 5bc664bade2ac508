// Stand-in for org.tigris.gef.graph.GraphNodeRenderer (Tigris GEF): makes the figure of a node.
package org.tigris.gef.graph;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigNode;

public interface GraphNodeRenderer {
    FigNode getFigNodeFor(GraphModel gm, Layer lay, Object node);
}
