// Stand-in for org.tigris.gef.graph.presentation.NetNode (Tigris GEF): a node with ports; makes its own figure.
package org.tigris.gef.graph.presentation;

import java.util.Hashtable;
import java.util.Vector;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.presentation.FigNode;

public abstract class NetNode extends NetPrimitive implements GraphNodeHooks {
    protected Vector _ports = new Vector();

    public NetNode() { }

    public abstract void initialize(Hashtable args);
    public abstract FigNode makePresentation(Layer lay);

    public void addPort(NetPort p) { _ports.addElement(p); }
    public Vector getPorts() { return _ports; }
    public void setPorts(Vector ports) { _ports = ports; }

    /** Hooks for subclasses: an edge joined (or left) myPort of this node and otherPort of anotherNode. */
    public void postConnect(org.tigris.gef.graph.GraphModel gm, Object anotherNode, Object myPort, Object otherPort) { }
    public void postDisconnect(org.tigris.gef.graph.GraphModel gm, Object anotherNode, Object myPort, Object otherPort) { }

    public void deleteFromModel() { if (_graphModel != null) _graphModel.removeNode(this); }
}
