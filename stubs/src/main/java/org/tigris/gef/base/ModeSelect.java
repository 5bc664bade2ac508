// Stand-in for org.tigris.gef.base.ModeSelect (Tigris GEF): the default mode. A click selects the figure
// under the mouse (shift toggles), dragging moves the selection or resizes it by a handle, and dragging on
// empty space selects the figures inside the rubber band.
package org.tigris.gef.base;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

public class ModeSelect extends FigModifyingMode {
    protected Point _selectAnchor;
    protected Rectangle _selectRect = new Rectangle(0, 0, 0, 0);
    protected boolean _rubberBanding = false;
    protected Point _lastPoint;
    protected int _handle = -1;
    protected Fig _resizing;

    public ModeSelect() { }
    public ModeSelect(Editor par) { super(par); }

    public String instructions() { return "Click to select, drag to move"; }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed() || editor == null) return;
        int x = me.getX(), y = me.getY();
        SelectionManager sm = editor.getSelectionManager();
        _lastPoint = new Point(x, y);
        _handle = sm.hitHandle(x, y);
        if (_handle >= 0) { _resizing = sm.singleFig(); return; }
        Fig under = editor.hit(x, y);
        if (under == null) {
            if (!me.isShiftDown()) sm.deselectAll();
            _rubberBanding = true;
            _selectAnchor = new Point(x, y);
            _selectRect.setBounds(x, y, 0, 0);
            return;
        }
        if (me.isShiftDown()) sm.toggle(under);
        else if (!sm.containsFig(under)) sm.select(under);
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || editor == null || _lastPoint == null) return;
        int x = me.getX(), y = me.getY();
        SelectionManager sm = editor.getSelectionManager();
        if (_rubberBanding) {
            editor.damaged(_selectRect);
            _selectRect.setBounds(Math.min(x, _selectAnchor.x), Math.min(y, _selectAnchor.y),
                Math.abs(x - _selectAnchor.x), Math.abs(y - _selectAnchor.y));
            editor.damaged(_selectRect);
        } else if (_resizing != null) {
            sm.dragHandle(_resizing, _handle, x, y);
        } else {
            sm.drag(x - _lastPoint.x, y - _lastPoint.y);
        }
        _lastPoint = new Point(x, y);
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || editor == null) return;
        if (_rubberBanding) {
            Vector v = new Vector();
            for (java.util.Enumeration e = editor.figs(); e.hasMoreElements(); ) {
                Fig f = (Fig) e.nextElement();
                if (_selectRect.width > 0 && _selectRect.contains(f.getBounds())) v.add(f);
            }
            if (!v.isEmpty()) editor.getSelectionManager().select(v);
            editor.damaged(_selectRect);
        }
        _rubberBanding = false;
        _resizing = null;
        _handle = -1;
        _lastPoint = null;
    }

    public void paint(Graphics g) {
        if (_rubberBanding) { g.setColor(Color.gray); g.drawRect(_selectRect.x, _selectRect.y, _selectRect.width, _selectRect.height); }
    }
}
