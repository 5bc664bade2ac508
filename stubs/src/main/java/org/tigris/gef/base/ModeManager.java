// Stand-in for org.tigris.gef.base.ModeManager (Tigris GEF): the editor's stack of modes; events go to the top one.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.*;
import java.util.Vector;

import org.tigris.gef.event.ModeChangeEvent;
import org.tigris.gef.event.ModeChangeListener;

public class ModeManager implements java.io.Serializable {
    protected Vector _modes = new Vector();
    protected Editor editor;
    protected Vector _listeners = new Vector();

    public ModeManager(Editor ed) { editor = ed; }

    public FigModifyingMode top() { return _modes.isEmpty() ? null : (FigModifyingMode) _modes.lastElement(); }
    /** A mode already on the stack is not pushed again. */
    public void push(FigModifyingMode m) { if (_modes.contains(m)) return; m.setEditor(editor); _modes.addElement(m); m.start(); fireModeChanged(); }
    public FigModifyingMode pop() {
        if (_modes.isEmpty()) return null;
        FigModifyingMode m = (FigModifyingMode) _modes.remove(_modes.size() - 1);
        fireModeChanged();
        return m;
    }
    public void popAll() { _modes.removeAllElements(); fireModeChanged(); }
    public boolean includes(Class c) { for (int i = 0; i < _modes.size(); i++) if (c.isInstance(_modes.get(i))) return true; return false; }
    public Vector getModes() { return _modes; }

    public void addModeChangeListener(ModeChangeListener l) { _listeners.add(l); }
    public void removeModeChangeListener(ModeChangeListener l) { _listeners.remove(l); }
    protected void fireModeChanged() {
        ModeChangeEvent e = new ModeChangeEvent(editor, top());
        for (int i = 0; i < _listeners.size(); i++) ((ModeChangeListener) _listeners.get(i)).modeChange(e);
    }

    public void paint(Graphics g) { if (top() != null) top().paint(g); }
    public void mousePressed(MouseEvent me) { if (top() != null) top().mousePressed(me); }
    public void mouseReleased(MouseEvent me) { if (top() != null) top().mouseReleased(me); }
    public void mouseClicked(MouseEvent me) { if (top() != null) top().mouseClicked(me); }
    public void mouseDragged(MouseEvent me) { if (top() != null) top().mouseDragged(me); }
    public void mouseMoved(MouseEvent me) { if (top() != null) top().mouseMoved(me); }
    public void mouseEntered(MouseEvent me) { if (top() != null) top().mouseEntered(me); }
    public void mouseExited(MouseEvent me) { if (top() != null) top().mouseExited(me); }
    public void keyPressed(KeyEvent ke) { if (top() != null) top().keyPressed(ke); }
    public void keyReleased(KeyEvent ke) { if (top() != null) top().keyReleased(ke); }
    public void keyTyped(KeyEvent ke) { if (top() != null) top().keyTyped(ke); }
}
