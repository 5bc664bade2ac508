// Stand-in for org.tigris.gef.event.ModeChangeEvent (Tigris GEF): the editor's new mode.
package org.tigris.gef.event;

public class ModeChangeEvent extends java.util.EventObject {
    protected Object _mode;
    public ModeChangeEvent(Object src, Object mode) { super(src); _mode = mode; }
    public Object getMode() { return _mode; }
}
