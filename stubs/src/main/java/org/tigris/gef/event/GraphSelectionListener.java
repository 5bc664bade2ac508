// Stand-in for org.tigris.gef.event.GraphSelectionListener (Tigris GEF): told when an editor's selection changes.
package org.tigris.gef.event;

public interface GraphSelectionListener extends java.util.EventListener {
    void selectionChanged(GraphSelectionEvent e);
}
