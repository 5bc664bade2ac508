// Stand-in for org.tigris.gef.base.Selection (Tigris GEF): the selection of one figure, drawn as a frame
// with handles; moves its figure and reports which handle is under a point.
package org.tigris.gef.base;

import java.awt.*;

import org.tigris.gef.presentation.Fig;

public class Selection implements java.io.Serializable {
    public static final int HAND_SIZE = 6;
    protected Fig _content;

    public Selection(Fig f) { _content = f; }

    public Fig getContent() { return _content; }
    public boolean contains(Fig f) { return f == _content; }
    public Rectangle getBounds() { Rectangle r = _content.getBounds(); r.grow(HAND_SIZE, HAND_SIZE); return r; }
    public void damage() { _content.damage(); }

    /** The handle index (0..7, clockwise from top-left) under (x,y), or -1. */
    public int hitHandle(int x, int y) { return -1; }
    public void dragHandle(int mx, int my, int handle) { }

    public void translate(int dx, int dy) {
        if (!_content.isMovable()) return;
        _content.startTrans();
        _content.translate(dx, dy);
        _content.endTrans();
    }

    public void paint(Graphics g) {
        Rectangle r = _content.getHandleBox();
        g.setColor(Globals.getPrefs().getHandleColor());
        g.drawRect(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
    }
}
