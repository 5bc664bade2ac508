package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;

/**
 * The editor of a drawing panel: a GEF editor whose default mode is the designer's select mode,
 * which knows the swim lanes of its drawing.
 */
public class DesignerEditor extends org.tigris.gef.base.Editor {

	private com.torrovo.nxj.bpm.designer.ProcessMediator processMediator;

	public DesignerEditor(GraphModel gm, JComponent jc) {
		super(gm, jc);
	}

	public DesignerEditor(Diagram d) {
		super(d);
	}

	/** The process mediator of the drawing this editor shows. */
	public com.torrovo.nxj.bpm.designer.ProcessMediator getProcessMediator() {
		return processMediator;
	}

	public void setProcessMediator(com.torrovo.nxj.bpm.designer.ProcessMediator processMediator) {
		this.processMediator = processMediator;
	}

	/** The figure that was under the mouse at the last mouse event, or null. */
	public Fig getCurrentFig() {
		return _curFig;
	}

	protected FigModifyingMode makeDefaultMode() {
		return new DesignerModeSelect(this);
	}

	/** A mode done: back in the select mode, the tool bar's select button is selected again. */
	public void finishMode() {
		super.finishMode();
		// The toolbar is reset only when the mode stack is back in select mode and a frame exists;
		// otherwise the pressed buttons stay pressed.
		if (getModeManager().top() instanceof DesignerModeSelect && DesignerGlobals.getDesignerFrame() != null)
			DesignerGlobals.getDesignerFrame().getDesignerToolbar().unpressAllButtons();
	}

	/** The swim lanes of the drawing, in paint order. */
	public Enumeration getSwimLanes() {
		Vector lanes = new Vector();
		for (Enumeration e = figs(); e.hasMoreElements();) {
			Fig f = (Fig) e.nextElement();
			if (f instanceof SwimLaneFig)
				lanes.add(f);
		}
		return lanes.elements();
	}

	/**
	 * The topmost figure of the given class whose bounds meet the figure's bounds (grown by
	 * grow pixels on each side), or null; with excludeSelf the figure itself does not count.
	 */
	public Fig hit(Fig fig, boolean excludeSelf, Class type, int grow) {
		java.awt.Rectangle r = fig.getBounds();
		// Grow 2 turns a 10x10 box at (5,5) into a 14x14 box at (3,3), and a negative grow shrinks
		// it.
		r.grow(grow, grow);
		Vector figs = getLayerManager().getActiveLayer().getContents();
		// This walks from the end of the layer's contents, the last-painted figure first, so the
		// topmost match wins.
		for (int i = figs.size() - 1; i >= 0; i--) {
			Fig f = (Fig) figs.get(i);
			if ((excludeSelf && f == fig) || !type.isInstance(f))
				continue;
			if (f.getBounds().intersects(r))
				return f;
		}
		return null;
	}

	public Fig hit(Fig fig, boolean excludeSelf, Class type) {
		return hit(fig, excludeSelf, type, 0);
	}

	/** A new editor on the same graph model showing the same figures. */
	public Object clone() {
		// The clone has no Swing component and no process mediator, and it adds the same figure
		// objects, not copies of them.
		DesignerEditor ed = new DesignerEditor(getGraphModel(), null);
		ed.setScaleInt(getScale());
		ed.setGridHidden(getGridHidden());
		for (Enumeration e = figs(); e.hasMoreElements();)
			ed.add((Fig) e.nextElement());
		return ed;
	}
}
