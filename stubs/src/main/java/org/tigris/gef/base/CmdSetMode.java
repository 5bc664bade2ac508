// Stand-in for org.tigris.gef.base.CmdSetMode (Tigris GEF): puts the current editor in a new mode of the
// class given by arg "desiredModeClass", initialised with _modeArgs.
package org.tigris.gef.base;

import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;

public class CmdSetMode extends Cmd {
    protected Hashtable _modeArgs;

    public CmdSetMode(Properties args) {
        super("Set Editor Mode");
        _modeArgs = args;
        _args = new Hashtable();
        if (args.get("desiredModeClass") != null) _args.put("desiredModeClass", args.get("desiredModeClass"));
    }
    public CmdSetMode(Class modeClass) { this(modeClass, false); }
    public CmdSetMode(Class modeClass, String name) { this(modeClass, (Hashtable) null, name); }
    public CmdSetMode(Class modeClass, boolean sticky) {
        this(modeClass, (Hashtable) null, modeClass.getName());
        setArg("shouldBeSticky", Boolean.valueOf(sticky));
    }
    public CmdSetMode(Class modeClass, Hashtable modeArgs) { this(modeClass, modeArgs, modeClass.getName()); }
    public CmdSetMode(Class modeClass, Hashtable modeArgs, String name) {
        super(null, name);
        _args = new Hashtable();
        _args.put("desiredModeClass", modeClass);
        _modeArgs = modeArgs == null ? new Hashtable() : modeArgs;
    }
    public CmdSetMode(Class modeClass, String arg, Object value) { this(modeClass, arg, value, modeClass.getName()); }
    public CmdSetMode(Class modeClass, String arg, Object value, String name) {
        this(modeClass, (Hashtable) null, name);
        _modeArgs.put(arg, value);
    }
    public CmdSetMode(Class modeClass, String arg, Object value, String name, ImageIcon icon) {
        this(modeClass, arg, value, name);
        if (icon != null) putValue(SMALL_ICON, icon);
    }

    public void doIt() {
        Class c = (Class) getArg("desiredModeClass");
        FigModifyingMode mode;
        try { mode = (FigModifyingMode) c.newInstance(); }
        catch (Exception e) { return; }
        mode.init(_modeArgs);
        Boolean sticky = (Boolean) getArg("shouldBeSticky");
        Globals.mode(mode, sticky != null && sticky.booleanValue());
    }
}
