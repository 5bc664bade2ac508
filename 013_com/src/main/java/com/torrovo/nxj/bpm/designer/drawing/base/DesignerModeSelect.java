package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeSelect;

/** The designer's select mode (the toolbar's arrow). A drag that moves or resizes figures marks the drawing for saving. */
public class DesignerModeSelect extends ModeSelect {

	private boolean moved;

	public DesignerModeSelect() {
	}

	public DesignerModeSelect(Editor par) {
		super(par);
	}

	public void mouseDragged(MouseEvent me) {
		// Only a drag that moves or resizes figures counts; rubber-band selection, consumed events
		// and zero-length moves do not.
		if (!me.isConsumed() && editor != null && _lastPoint != null && !_rubberBanding && !_lastPoint.equals(me.getPoint()))
			moved = true;
		super.mouseDragged(me);
	}

	public void mouseReleased(MouseEvent me) {
		super.mouseReleased(me);
		if (moved && DesignerFrameListener.getCurrentDrawingPanel() != null)
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		// The flag is reset on every release so the next gesture starts unmarked.
		moved = false;
	}
}
