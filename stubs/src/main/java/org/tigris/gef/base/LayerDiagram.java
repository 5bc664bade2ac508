// Stand-in for org.tigris.gef.base.LayerDiagram (Tigris GEF): a layer holding figures in paint order
// (last is on top), with reordering.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

public class LayerDiagram extends Layer {
    protected Vector _contents = new Vector();

    public LayerDiagram() { }
    public LayerDiagram(String name) { super(name); }

    public Enumeration elements() { return _contents.elements(); }
    public Vector getContents() { return _contents; }
    public void add(Fig f) {
        if (f == null || _contents.contains(f)) return;
        _contents.addElement(f);
        f.setLayer(this);
        f.endTrans();
    }
    public void insertAt(Fig f, int index) { if (!_contents.contains(f)) { _contents.insertElementAt(f, index); f.setLayer(this); } }
    public void remove(Fig f) {
        if (!_contents.removeElement(f)) return;
        if (f.getLayer() == this) f.setLayer(null);
    }
    public void removeAll() { for (int i = 0; i < _contents.size(); i++) ((Fig) _contents.get(i)).setLayer(null); _contents.removeAllElements(); }
    public Fig presentationFor(Object obj) {
        for (int i = 0; i < _contents.size(); i++) {
            Fig f = (Fig) _contents.get(i);
            if (f.getOwner() == obj) return f;
        }
        return null;
    }

    public void paintContents(Graphics g) {
        for (int i = 0; i < _contents.size(); i++) ((Fig) _contents.get(i)).paint(g);
    }

    public void sendToBack(Fig f) { if (_contents.removeElement(f)) _contents.insertElementAt(f, 0); }
    public void bringToFront(Fig f) { if (_contents.removeElement(f)) _contents.addElement(f); }
    public void sendBackward(Fig f) {
        int i = _contents.indexOf(f);
        if (i > 0) { _contents.removeElementAt(i); _contents.insertElementAt(f, i - 1); }
    }
    public void bringForward(Fig f) {
        int i = _contents.indexOf(f);
        if (i >= 0 && i < _contents.size() - 1) { _contents.removeElementAt(i); _contents.insertElementAt(f, i + 1); }
    }
    /** Reorders f by one of CmdReorder's SEND_BACKWARD, BRING_FORWARD, SEND_TO_BACK, BRING_TO_FRONT. */
    public void reorder(Fig f, int function) {
        switch (function) {
            case CmdReorder.SEND_BACKWARD: sendBackward(f); break;
            case CmdReorder.BRING_FORWARD: bringForward(f); break;
            case CmdReorder.SEND_TO_BACK: sendToBack(f); break;
            case CmdReorder.BRING_TO_FRONT: bringToFront(f); break;
        }
        damaged(f);
    }
}
