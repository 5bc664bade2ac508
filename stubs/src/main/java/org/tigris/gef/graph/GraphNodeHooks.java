// Stand-in for org.tigris.gef.graph.GraphNodeHooks (Tigris GEF): what a node created by CmdCreateNode is told.
package org.tigris.gef.graph;

import java.util.Hashtable;

public interface GraphNodeHooks {
    void initialize(Hashtable args);
}
