// Stand-in for org.tigris.gef.base.Mode (Tigris GEF): an editor mode receives the editor's mouse and key
// events and may paint feedback over the drawing.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.*;
import java.util.Hashtable;

public abstract class Mode implements MouseListener, MouseMotionListener, KeyListener, java.io.Serializable {
    protected Editor editor;
    protected Hashtable _args = new Hashtable();

    public Mode() { }
    public Mode(Editor par) { editor = par; }

    public void setEditor(Editor w) { editor = w; }
    public Editor getEditor() { return editor; }
    public void init(Hashtable args) { if (args != null) _args = args; }
    public void setArg(String key, Object value) { _args.put(key, value); }
    public Object getArg(String key) { return _args.get(key); }
    public Hashtable getArgs() { return _args; }
    public String instructions() { return ""; }
    public boolean canExit() { return true; }
    /** A mode starts with the editor's default cursor (a mode with a cursor of its own sets it here). */
    public void start() { if (editor != null && editor.getJComponent() != null) editor.getJComponent().setCursor(java.awt.Cursor.getDefaultCursor()); }
    /** Leaves this mode: the editor goes back to its default mode unless this mode is sticky. */
    public void done() { if (editor != null) editor.finishMode(); }
    public void paint(Graphics g) { }

    public void mouseClicked(MouseEvent me) { }
    public void mousePressed(MouseEvent me) { }
    public void mouseReleased(MouseEvent me) { }
    public void mouseEntered(MouseEvent me) { }
    public void mouseExited(MouseEvent me) { }
    public void mouseDragged(MouseEvent me) { }
    public void mouseMoved(MouseEvent me) { }
    public void keyTyped(KeyEvent ke) { }
    public void keyPressed(KeyEvent ke) { }
    public void keyReleased(KeyEvent ke) { }

    public String toString() { return getClass().getName(); }
}
