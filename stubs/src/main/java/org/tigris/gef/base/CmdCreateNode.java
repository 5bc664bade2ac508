// Stand-in for org.tigris.gef.base.CmdCreateNode (Tigris GEF): puts the editor in ModePlace with itself as the
// factory; makeNode() instantiates the node class (arg "className") and initializes it with the args.
package org.tigris.gef.base;

import java.util.Hashtable;

import org.tigris.gef.graph.GraphFactory;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.graph.presentation.NetNode;

public class CmdCreateNode extends Cmd implements GraphFactory {
    public static Class DEFAULT_NODE_CLASS = NetNode.class;

    public CmdCreateNode(Hashtable args, String resource, String name) { super(args, resource, name); }
    public CmdCreateNode(Hashtable args, String name) { this(args, null, name); }
    public CmdCreateNode(Class nodeClass, String resource, String name) { this(new Hashtable(), resource, name); setArg("className", nodeClass); }
    public CmdCreateNode(Class nodeClass, String name) { this(nodeClass, (String) null, name); }
    public CmdCreateNode(Class nodeClass, boolean sticky, String resource, String name) {
        this(nodeClass, resource, name);
        setArg("shouldBeSticky", Boolean.valueOf(sticky));
    }
    public CmdCreateNode(Class nodeClass, boolean sticky, String name) { this(nodeClass, sticky, null, name); }

    public void setArg(String key, GraphModel gm) { super.setArg(key, gm); }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        ModePlace mode = new ModePlace(this, "Click to place " + getValue(NAME));
        Boolean sticky = (Boolean) getArg("shouldBeSticky");
        Globals.mode(mode, sticky != null && sticky.booleanValue());
    }

    public Object makeNode() {
        Class nodeClass = (Class) getArg("className", DEFAULT_NODE_CLASS);
        Object node;
        try { node = nodeClass.newInstance(); }
        catch (Exception e) { return null; }
        if (node instanceof GraphNodeHooks) ((GraphNodeHooks) node).initialize(_args);
        return node;
    }
}
