// Stand-in for org.tigris.gef.base.Cmd (Tigris GEF): an editor command; a Swing Action whose
// actionPerformed runs doIt(). Arguments are kept in _args.
package org.tigris.gef.base;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.tigris.gef.util.ResourceLoader;

public abstract class Cmd extends AbstractAction {
    protected Hashtable _args;

    public Cmd(String name) { this(null, name); }
    /** With a resource name, the icon of the same name as the command is looked up and shown. */
    public Cmd(String resource, String name) {
        super(name);
        if (resource != null) {
            Icon icon = ResourceLoader.lookupIconResource(name);
            if (icon != null) putValue(SMALL_ICON, icon);
        }
    }
    public Cmd(Hashtable args, String resource, String name) { this(resource, name); _args = args; }

    public String getName() { return (String) getValue(NAME); }
    public void setName(String n) { putValue(NAME, n); }
    public Object getArg(String key) { return _args == null ? null : _args.get(key); }
    public Object getArg(String key, Object defaultValue) { Object v = getArg(key); return v == null ? defaultValue : v; }
    public void setArg(String key, Object value) { if (_args == null) _args = new Hashtable(); _args.put(key, value); }

    public void actionPerformed(ActionEvent ae) { doIt(); }
    public abstract void doIt();
    public void undoIt() { }

    /** The selection manager of the current editor (null without an editor). */
    protected static SelectionManager curSelections() { return Globals.curEditor() == null ? null : Globals.curEditor().getSelectionManager(); }
}
