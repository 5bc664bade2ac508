// Stand-in for org.tigris.gef.graph.presentation.NetPrimitive (Tigris GEF): common base of nodes, ports and edges of a DefaultGraphModel.
package org.tigris.gef.graph.presentation;

public abstract class NetPrimitive implements java.io.Serializable {
    protected boolean _highlight = false;
    /** The model this primitive was added to, so deleting its figure removes it from there. */
    protected transient DefaultGraphModel _graphModel;

    public boolean getHighlight() { return _highlight; }
    public void setHighlight(boolean b) { _highlight = b; }
    public String getId() { return String.valueOf(System.identityHashCode(this)); }

    /** Removes this primitive from the graph model it was added to. */
    public void deleteFromModel() { }
}
