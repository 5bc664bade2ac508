package com.torrovo.nxj.bpm.designer.drawing.base;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.tigris.gef.base.FigModifyingMode;

/**
 * The hand tool: dragging scrolls the drawing. _isInPanningMode is true while the tool is chosen.
 */
public class DesignerModeDragScroll extends FigModifyingMode {

	public static boolean _isInPanningMode = false;

	private Point lastPoint;

	public DesignerModeDragScroll() {
		_isInPanningMode = true;
	}

	public void start() {
		if (editor != null && editor.getJComponent() != null)
			editor.getJComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	public void mousePressed(MouseEvent me) {
		// Points are taken in screen coordinates so that scrolling the component under the mouse
		// does not shift the reference point.
		lastPoint = me.getComponent() == null ? me.getPoint()
				: javax.swing.SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), null);
		me.consume();
	}

	public void mouseDragged(MouseEvent me) {
		// A drag with no press before it is ignored.
		if (lastPoint == null || editor == null || editor.getJComponent() == null)
			return;
		Point p = me.getComponent() == null ? me.getPoint()
				: javax.swing.SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), null);
		JComponent c = editor.getJComponent();
		Rectangle view = c.getVisibleRect();
		// The view moves opposite to the mouse: if the mouse moves 10 right, the visible rectangle
		// moves 10 left.
		view.translate(lastPoint.x - p.x, lastPoint.y - p.y);
		c.scrollRectToVisible(view);
		lastPoint = p;
		me.consume();
	}

	public void mouseReleased(MouseEvent me) {
		lastPoint = null;
		me.consume();
	}
}
