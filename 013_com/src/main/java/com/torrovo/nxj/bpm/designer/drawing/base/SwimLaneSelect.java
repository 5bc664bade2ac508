package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdAddSwimLane;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.tigris.gef.base.FigModifyingMode;

/**
 * The swim lane tool: a rectangle dragged on the drawing becomes a new swim lane, with the
 * figures inside it as its members.
 */
public class SwimLaneSelect extends FigModifyingMode {

	private int anchorX, anchorY;
	private Rectangle rect;

	public SwimLaneSelect() {
	}

	public void mousePressed(MouseEvent me) {
		anchorX = me.getX();
		anchorY = me.getY();
		rect = new Rectangle(anchorX, anchorY, 0, 0);
		me.consume();
	}

	public void mouseDragged(MouseEvent me) {
		if (rect == null)
			return;
		// The old rectangle is repainted before it is replaced, so its outline is erased.
		editor.damaged(rect);
		// The rectangle is normalised so dragging up or left works: anchor (50,50) to mouse
		// (20,80) gives x 20, y 50, size 30x30.
		rect = new Rectangle(Math.min(anchorX, me.getX()), Math.min(anchorY, me.getY()),
				Math.abs(me.getX() - anchorX), Math.abs(me.getY() - anchorY));
		editor.damaged(rect);
		me.consume();
	}

	public void mouseReleased(MouseEvent me) {
		if (rect == null)
			return;
		editor.damaged(rect);
		// A click without a drag makes a zero-size lane.
		SwimLaneFig lane = new SwimLaneFig(rect.x, rect.y, rect.width, rect.height, true);
		new CmdAddSwimLane(lane).doIt();
		if (DesignerFrameListener.getCurrentDrawingPanel() != null)
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		rect = null;
		me.consume();
		// The tool is left after one lane.
		done();
	}

	public void paint(Graphics g) {
		if (rect != null) {
			g.setColor(Color.gray);
			g.drawRect(rect.x, rect.y, rect.width, rect.height);
		}
	}
}
