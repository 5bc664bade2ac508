// Stand-in for org.tigris.gef.base.Layer (Tigris GEF): a named sheet of figures painted by the editors showing it.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

public abstract class Layer implements java.io.Serializable {
    protected String _name = "";
    protected boolean _hidden = false;
    protected transient Vector _editors = new Vector();

    public Layer() { }
    public Layer(String name) { _name = name; }

    public String getName() { return _name; }
    public void setName(String n) { _name = n; }
    public boolean getHidden() { return _hidden; }
    public void setHidden(boolean b) { _hidden = b; }

    public abstract Enumeration elements();
    public Vector getContents() { Vector v = new Vector(); for (Enumeration e = elements(); e.hasMoreElements(); ) v.add(e.nextElement()); return v; }
    public void add(Fig f) { }
    public void remove(Fig f) { }
    public void removeAll() { }
    public Fig presentationFor(Object obj) { return null; }
    public abstract void paintContents(Graphics g);
    public void paint(Graphics g) { if (!_hidden) paintContents(g); }

    public void addEditor(Editor ed) { if (_editors == null) _editors = new Vector(); if (!_editors.contains(ed)) _editors.add(ed); }
    public void removeEditor(Editor ed) { if (_editors != null) _editors.remove(ed); }
    public Vector getEditors() { return _editors; }

    /** Asks every editor showing this layer to repaint the figure's area. */
    public void damaged(Fig f) { damaged(f.getBounds()); }
    public void damaged(Rectangle r) {
        if (_editors == null) return;
        for (int i = 0; i < _editors.size(); i++) ((Editor) _editors.get(i)).damaged(r);
    }
    /** A figure of this layer was deleted: it leaves the layer and every selection. */
    public void deleted(Fig f) {
        damaged(f);
        remove(f);
        if (_editors != null) for (int i = 0; i < _editors.size(); i++) ((Editor) _editors.get(i)).getSelectionManager().deselect(f);
    }
}
