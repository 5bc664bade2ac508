// Stand-in for org.tigris.gef.event.GraphSelectionEvent (Tigris GEF): the figures selected after a change.
package org.tigris.gef.event;

import java.util.Vector;

public class GraphSelectionEvent extends java.util.EventObject {
    protected Vector _selections;
    public GraphSelectionEvent(Object src, Vector selections) { super(src); _selections = selections; }
    public Vector getSelections() { return _selections; }
}
