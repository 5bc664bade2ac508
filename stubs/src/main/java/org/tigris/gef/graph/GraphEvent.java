// Stand-in for org.tigris.gef.graph.GraphEvent (Tigris GEF): the node or edge a graph model change is about.
package org.tigris.gef.graph;

public class GraphEvent extends java.util.EventObject {
    protected Object _arg;
    public GraphEvent(Object src, Object arg) { super(src); _arg = arg; }
    public Object getArg() { return _arg; }
}
