// Stand-in for org.tigris.gef.base.ModeCreate (Tigris GEF): base of modes that create a figure by dragging
// from the press point to the release point.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;

public abstract class ModeCreate extends FigModifyingMode {
    protected int anchorX, anchorY;
    protected Fig _newItem;

    public ModeCreate() { }
    public ModeCreate(Editor par) { super(par); }

    public abstract Fig createNewItem(MouseEvent me, int snapX, int snapY);

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed()) return;
        anchorX = me.getX(); anchorY = me.getY();
        _newItem = createNewItem(me, anchorX, anchorY);
        me.consume();
    }
    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed()) return;
        if (_newItem != null) { editor.add(_newItem); editor.getSelectionManager().select(_newItem); }
        _newItem = null;
        done();
        me.consume();
    }
    public void paint(Graphics g) { if (_newItem != null) _newItem.paint(g); }
}
